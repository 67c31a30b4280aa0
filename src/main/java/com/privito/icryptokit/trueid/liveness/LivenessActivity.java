/*
 * Runs a selfie capture as soon as the activity opens, using either FaceSDK's liveness check or
 * its plain face capture depending on iCryptoCore settings, and stores the image as a Base64 JPEG
 * in both SelfieCapture.selfieImage1 and selfieImage2. A usable image goes to showConfirmation,
 * which plays a shutter sound, vibrates and opens ConfirmImageActivity through
 * showImageConfirmation. onActivityResult then passes the user's answer to the stored
 * ImageConfirmed callback. Acceptance finishes with RESULT_OK and a rejection restarts the same
 * capture path. Every capture failure, and Back, finishes with RESULT_FIRST_USER, so the caller
 * can tell these apart from a completed selfie.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.trueid.ConfirmImageActivity;
import com.privito.icryptokit.trueid.ImageConfirmed;
import com.privito.icryptokit.trueid.selfie.SelfieCapture;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.enums.LivenessSkipStep;
import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LivenessActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the confirmation screen's answer.
     */
    private static final int IMAGE_CONFIRMATION_REQUESTS = 1234;


    /**
     * Callback for the pending confirmation, set in showImageConfirmation before the screen starts
     * and read in onActivityResult.
     */
    private ImageConfirmed imageConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness);

        if (Build.VERSION.SDK_INT >= 30){
            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utils.enableEdgeToEdge(this);


        // Liveness runs only when the system name is not the one compared here (case-insensitive)
        // and iCryptoCore.livenessCheck is true; otherwise plain face capture runs.
        if (!iCryptoCore.getSystem().equalsIgnoreCase("acme") && iCryptoCore.livenessCheck){
            startLiveness();
        }else{
            startFaceCapture();
        }
    }

    /**
     * Stores the callback before launching, so that onActivityResult can reach it when
     * ConfirmImageActivity returns with the Base64 image it was given.
     */
    public void showImageConfirmation(ImageConfirmed imageConfirmedDelegate, String imageBase64) {
        imageConfirmed = imageConfirmedDelegate;
        Intent imageConfirmationView = new Intent(LivenessActivity.this, ConfirmImageActivity.class);
        imageConfirmationView.putExtra("image", imageBase64);
        startActivityForResult(imageConfirmationView, IMAGE_CONFIRMATION_REQUESTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK calls nothing, so no capture restarts and no result is set
        // for the caller.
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
        // Releases the player when playback completes, so each confirmation frees its own
        // MediaPlayer.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // One 500 ms vibration at the device's default strength.
        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));

        showImageConfirmation((Boolean allgood, int result) -> {
            if (allgood) {
                Intent intent = new Intent();
                // When the activity is hosted by a parent, the result is set on the parent so that
                // it reaches the caller.
                if (getParent() == null){
                    setResult(Activity.RESULT_OK, intent);
                }
                else{
                    getParent().setResult(Activity.RESULT_OK, intent);
                }

                finish();
            } else {
                // A retry picks the flow the same way onCreate does.
                if (iCryptoCore.getSystem().equalsIgnoreCase("acme") || !iCryptoCore.livenessCheck){
                    startFaceCapture();
                }
                else{
                    startLiveness();
                }
            }
        }, SelfieCapture.selfieImage1);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so that it is recorded before the activity
        // finishes; it uses the same code as the capture failures below.
        Intent intent = new Intent();
        if (getParent() == null){
            setResult(Activity.RESULT_FIRST_USER, intent);
        }
        else{
            getParent().setResult(Activity.RESULT_FIRST_USER, intent);
        }
        super.onBackPressed();
        finish();
    }

    private void startFaceCapture(){
        FaceCaptureConfiguration configuration = new FaceCaptureConfiguration.Builder()
                .setCloseButtonEnabled(true)
                .setCopyright(false)
                .build();

        FaceSDK.Instance().presentFaceCaptureActivity(this, configuration, new FaceCaptureCallback() {

            @Override
            public void onFaceCaptured(FaceCaptureResponse response) {

                // An SDK error ends the activity with RESULT_FIRST_USER, set on the parent when
                // there is one.
                if (response.getException() != null){


                    Intent intent = new Intent();
                    if (getParent() == null){
                        setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    else{
                        getParent().setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    finish();
                }
                else if (response.getImage() != null){

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Bitmap bitmap = response.getImage().getBitmap();
                    // JPEG quality 50, encoded with NO_WRAP so the Base64 string has no line
                    // breaks.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    // The chained assignment gives both selfie fields the same string.
                    SelfieCapture.selfieImage2 = SelfieCapture.selfieImage1 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);

                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                        Intent intent = new Intent();
                        if (getParent() == null){
                            setResult(Activity.RESULT_FIRST_USER, intent);
                        }
                        else{
                            getParent().setResult(Activity.RESULT_FIRST_USER, intent);
                        }
                        finish();
                        return;
                    }



                    // 100 Base64 characters encode 75 bytes, so a JPEG of 75 bytes or less counts
                    // as a failed capture.
                    if (SelfieCapture.selfieImage1.length() > 100){
                        showConfirmation();
                    }
                    else{
                        Intent intent = new Intent();
                        if (getParent() == null){
                            setResult(Activity.RESULT_FIRST_USER, intent);
                        }
                        else{
                            getParent().setResult(Activity.RESULT_FIRST_USER, intent);
                        }
                        finish();
                    }
                }
                else {
                    // A response with neither an exception nor an image also counts as a failure.
                    Intent intent = new Intent();
                    if (getParent() == null){
                        setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    else{
                        getParent().setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    finish();
                }
            }
        });
    }


    private void startLiveness(){
        LivenessConfiguration configuration = new LivenessConfiguration.Builder()
                .setCloseButtonEnabled(true)
                .registerProcessingFragment(LivenessProcessingCustomFragment.class)
                .setAttemptsCount(4)
                .setSkipStep(LivenessSkipStep.ONBOARDING_STEP, LivenessSkipStep.SUCCESS_STEP)
                .setCopyright(false)
                .build();


        // A null or empty faceSdkUrl leaves the SDK's service URL unchanged.
        if (iCryptoCore.faceSdkUrl != null && !iCryptoCore.faceSdkUrl.isEmpty()){
            FaceSDK.Instance().setServiceUrl(iCryptoCore.faceSdkUrl);
        }


        FaceSDK.Instance().startLiveness(LivenessActivity.this, configuration, response -> {
            if (response.getBitmap() != null)
            {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Bitmap bitmap = response.getBitmap();


                // Quality 30, lower than the 50 used by plain capture, gives a smaller string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
                // Both selfie fields receive the same encoded image, as in startFaceCapture.
                SelfieCapture.selfieImage2 = SelfieCapture.selfieImage1 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);

                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    if (getParent() == null){
                        setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    else{
                        getParent().setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    finish();
                    return;
                }


                // Even with an image, a status other than PASSED ends the activity with
                // RESULT_FIRST_USER instead of asking for confirmation.
                if (response.getLiveness() == LivenessStatus.PASSED && SelfieCapture.selfieImage1.length() > 100){
                    showConfirmation();
                }
                else{
                    Intent intent = new Intent();
                    if (getParent() == null){
                        setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    else{
                        getParent().setResult(Activity.RESULT_FIRST_USER, intent);
                    }
                    finish();
                }

            } else{
                // No bitmap in the liveness response is treated like any other failure.
                Intent intent = new Intent();
                if (getParent() == null){
                    setResult(Activity.RESULT_FIRST_USER, intent);
                }
                else{
                    getParent().setResult(Activity.RESULT_FIRST_USER, intent);
                }
                finish();
            }
        });
    }
}
