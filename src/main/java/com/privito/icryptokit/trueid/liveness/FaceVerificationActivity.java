/*
 * Shows a screen whose capture button opens the FaceSDK face-capture screen, turns the captured
 * bitmap into a Base64 JPEG held in the static FaceVerificationCapture.selfieImage1, and sends
 * that string to ConfirmImageActivity for the user to accept. startFaceCapture runs on each button
 * press and after each rejection. A usable image leads to showConfirmation, which gives sound and
 * vibration feedback and calls showImageConfirmation. That method stores the ImageConfirmed
 * callback before the confirmation screen starts, and onActivityResult invokes it when that screen
 * returns RESULT_OK. Acceptance finishes with RESULT_OK, while a capture failure finishes without
 * setting a result.
 */
package com.privito.icryptokit.trueid.liveness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.trueid.ConfirmImageActivity;
import com.privito.icryptokit.trueid.ImageConfirmed;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FaceVerificationActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to pick out the confirmation screen's answer.
     */
    private static final int IMAGE_CONFIRMATION_REQUESTS = 1234;


    /**
     * Callback for the pending confirmation, set in showImageConfirmation and read in
     * onActivityResult; each new request replaces the previous one.
     */
    private ImageConfirmed imageConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verification);

        // On API 30 and above, the status bar is painted white and the light-status-bar flag is
        // set.
        if (Build.VERSION.SDK_INT >= 30){
            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utils.enableEdgeToEdge(this);

        Button btnCapture = findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFaceCapture();
            }
        });
    }

    /**
     * Stores the callback first, then opens ConfirmImageActivity with the Base64 image under the
     * "image" extra and waits for its result.
     */
    public void showImageConfirmation(ImageConfirmed imageConfirmedDelegate, String imageBase64) {
        imageConfirmed = imageConfirmedDelegate;
        Intent imageConfirmationView = new Intent(FaceVerificationActivity.this, ConfirmImageActivity.class);
        imageConfirmationView.putExtra("image", imageBase64);
        startActivityForResult(imageConfirmationView, IMAGE_CONFIRMATION_REQUESTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK calls nothing, so the activity stays open with its capture
        // button and no result is set.
        if (requestCode == IMAGE_CONFIRMATION_REQUESTS && resultCode == Activity.RESULT_OK){
            // A missing "allgood" extra counts as accepted, because the default passed here is
            // true.
            Boolean allGood = data.getBooleanExtra("allgood", true);

            if (imageConfirmed != null){
                imageConfirmed.imageConfirmed(allGood, 0);
            }
        }
    }

    private void showConfirmation() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.shutter);
        // Releases the player once the sound ends, so each confirmation frees its own MediaPlayer.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // One 500 ms vibration at the device's default strength.
        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));

        showImageConfirmation((Boolean allgood, int result) -> {
            if (allgood) {
                Intent intent = new Intent();
                // When the activity is embedded in a parent, the result is set on the parent so
                // that it reaches the caller.
                if (getParent() == null){
                    setResult(Activity.RESULT_OK, intent);
                }
                else{
                    getParent().setResult(Activity.RESULT_OK, intent);
                }

                finish();
            } else {
                // A rejection opens capture again, and the new image overwrites selfieImage1.
                startFaceCapture();
            }
        }, FaceVerificationCapture.selfieImage1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void startFaceCapture(){
        FaceSDK.Instance().presentFaceCaptureActivity(this, new FaceCaptureCallback() {

            @Override
            public void onFaceCaptured(FaceCaptureResponse response) {

                // An SDK error ends the activity without setResult, so the caller sees the default
                // RESULT_CANCELED.
                if (response.getException() != null){
                    finish();
                }
                else if (response.getImage() != null){

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Bitmap bitmap = response.getImage().getBitmap();
                    // JPEG quality 50; NO_WRAP keeps the Base64 output on one line with no line
                    // breaks.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    FaceVerificationCapture.selfieImage1 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);

                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }



                    // 100 Base64 characters encode 75 bytes, so a JPEG of 75 bytes or less is
                    // treated as a failed capture and ends the activity.
                    if (FaceVerificationCapture.selfieImage1.length() > 100){
                        showConfirmation();
                    }
                    else{
                        finish();
                    }
                }
                else {
                    finish();
                }
            }
        });
    }


    /**
     * Runs the FaceSDK liveness check with a close button, the custom processing fragment and up
     * to 4 attempts, against a service URL built from iCryptoCore.server.
     */
    private void startLiveness(){
        LivenessConfiguration configuration = new LivenessConfiguration.Builder()
                .setCloseButtonEnabled(true)
                .registerProcessingFragment(LivenessProcessingCustomFragment.class)
                .setAttemptsCount(4)
                .build();


        FaceSDK.Instance().setServiceUrl("https://"+ iCryptoCore.server + "/?app=face-sdk");

        FaceSDK.Instance().startLiveness(FaceVerificationActivity.this, configuration, response -> {
            if (response.getBitmap() != null)
            {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Bitmap bitmap = response.getBitmap();
                // Quality 30 here, lower than the 50 used by plain face capture.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
                FaceVerificationCapture.selfieImage1 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);

                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }


                // An image is used only when liveness is PASSED and it also passes the
                // 100-character length check.
                if (response.getLiveness() == LivenessStatus.PASSED && FaceVerificationCapture.selfieImage1.length() > 100){
                    showConfirmation();
                }
                else{
                    finish();
                }

            } else{
                finish();
            }
        });
    }
}
