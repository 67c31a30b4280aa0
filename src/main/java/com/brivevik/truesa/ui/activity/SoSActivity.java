/*
 * Runs an emergency SoS screen: a ten-second countdown, then an optional looping siren, a
 * front-then-back camera capture and a request sent through the iCryptoCore SDK's authenticate
 * call with the user's uid and both photos as Base64 text. Control runs from onCreate through
 * initUI to either startTimer or the already-raised view. The timer's end or the send-now button
 * calls initiateSoS, then startCameraCapture, the front capture, the back capture, startFidoCall
 * and sendSOSAlert. The capture callbacks fill the two image fields before sendSOSAlert reads
 * them. A persisted LocalDb flag records a raised SoS and decides what the cancel button does and
 * what the screen shows when reopened.
 */
package com.brivevik.truesa.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.AppConfig;
import com.brivevik.truesa.utils.CameraHelper;
import com.brivevik.truesa.utils.CircularProgressBar;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the view references, countdown, siren player and camera helper used across the SoS flow;
 * success paths from SDK and camera callbacks switch to the UI thread before touching views.
 */
public class SoSActivity extends AppCompatActivity {

    CircularProgressBar circularProgressBar;
    TextView timerTextView;
    Button btnSoSNow,btnCancelSoS;
    static final String TAG = "SoSActivity";

    /**
     * Countdown length in seconds; it is also the progress bar's maximum, so the bar drains from
     * 10 to 0.
     */
    int totalTime = 10;
    /**
     * Passed to CountDownTimer as the tick interval, which that class reads in milliseconds.
     */
    int interval = 1;

    private MediaPlayer mediaPlayer; // MediaPlayer for audio playback

    LinearLayout timerView,lvSoSProgress,lvSoSSuccess;

    Button btnSoundingAlarm,btnPhotoCapture,btnSentAlert;
    private CameraHelper cameraHelper;
    private static final int REQUEST_CAMERA_PERMISSION = 101;

    private CountDownTimer countDownTimer;
    /**
     * Base64 of the front photo; it stays empty when capture fails, returns null or permission is
     * denied, and is sent that way.
     */
    String base64ImageStringFront = "";
    String base64ImageStringBack = "";

    /**
     * Set to true only when the countdown runs out on its own, not when the user presses send now.
     */
    boolean sosInitiated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_activity);
        // On API 30 and above, paints the status bar in the primary color and clears the
        // light-status-bar flag so its icons draw light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Utility.enableEdgeToEdge(this);

        initUI();

        // If an earlier SoS was raised and not cancelled, reopening shows the finished state
        // without running the timer, siren, camera or send again.
        if(LocalDb.getSoSInProgress()){
            initUIForSoSInProgress();
        }else{
            startTimer();
        }

    }

    private void initUI(){
        timerTextView = findViewById(R.id.timerTextView);


        circularProgressBar = findViewById(R.id.circularProgressBar);
        // Making the maximum equal totalTime lets onTick pass whole seconds left straight to
        // setProgress.
        circularProgressBar.setMaxProgress(totalTime);
        // Night mode swaps the scheme to a black ring on white; otherwise the ring is white on
        // red.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            circularProgressBar.setProgressColor(getResources().getColor(R.color.black));
            circularProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
        }else{
            circularProgressBar.setProgressColor(getResources().getColor(R.color.white));
            circularProgressBar.setBackgroundColor(getResources().getColor(R.color.red));
        }

        btnSoSNow = findViewById(R.id.btnSoSNow);
        // The countdown is cancelled first so its onFinish cannot call initiateSoS a second time.
        // This button is hidden in the already-raised view, where no timer exists.
        btnSoSNow.setOnClickListener(new VibrationClickListener(this,v -> {
            countDownTimer.cancel();
            initiateSoS();
        }));

        btnCancelSoS = findViewById(R.id.btnCancelSoS);
        btnCancelSoS.setOnClickListener(new VibrationClickListener(this,v -> {
            // confirm cancelling a raised SoS, otherwise just close the screen
            if(LocalDb.getSoSInProgress()){
                // The dialog cannot be dismissed by tapping outside; the positive button asks the
                // server to cancel, and the negative one only closes the dialog.
                AlertDialog imageAlert = new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.confirm_cancel_sos)).setCancelable(false).setPositiveButton(getResources().getString(R.string.confirm_caps), (dialog, which) ->
                        {
                            cancelSOSAlert(LocalDb.getUid());
                        })
                        .setNegativeButton(getResources().getString(R.string.str_cancel), null).show();

                // Colors and sizes are applied after show(), because AlertDialog returns its
                // buttons and message view only once the dialog has been created.
                if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    imageAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                    imageAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                } else {
                    imageAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                    imageAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
                }
                TextView textView = imageAlert.findViewById(android.R.id.message);
                textView.setTextSize(18);
                imageAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
                imageAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);

            }else{
                closeActivity();
            }
        }));

        // The siren is loaded once and set to loop; startSiren and stopSiren only toggle it, and
        // onDestroy releases it.
        mediaPlayer = MediaPlayer.create(this, R.raw.siren);
        mediaPlayer.setLooping(true); // Enable looping for continuous playback

        // The helper gets the application context rather than the activity.
        cameraHelper = new CameraHelper(getApplicationContext());

        //sos progress View
        timerView = findViewById(R.id.timerView);
        lvSoSProgress = findViewById(R.id.lvSoSProgress);
        lvSoSSuccess = findViewById(R.id.lvSoSSuccess);
        btnSoundingAlarm = findViewById(R.id.btnSoundingAlarm);
        btnPhotoCapture = findViewById(R.id.btnPhotoCapture);
        btnSentAlert = findViewById(R.id.btnSentAlert);

        // Handle back button
        LinearLayout layoutBackButton = findViewById(R.id.layoutBackButton);
        // Back only finishes the screen; a raised SoS is not cancelled and the stored flag is left
        // as it is.
        layoutBackButton.setOnClickListener(v -> finish());
    }


    private void startTimer() {
        lvSoSProgress.setVisibility(View.VISIBLE);
        lvSoSSuccess.setVisibility(View.GONE);
        // The total is totalTime * 1000 = 10000 ms, with a tick every interval milliseconds.
        countDownTimer = new CountDownTimer(totalTime * 1000, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so for example 9500 ms left shows 9 in both
                // the text and the ring.
                int secondsLeft = (int) (millisUntilFinished / 1000);
                timerTextView.setText("" + secondsLeft);
                circularProgressBar.setProgress(secondsLeft);
            }

            @Override
            public void onFinish() {
                circularProgressBar.setProgress(0);
                timerTextView.setText("0");
                sosInitiated = true;
                initiateSoS();

            }
        }.start();

    }

    /**
     * Switches from the countdown to the status rows, plays the siren if configured, then starts
     * the camera chain that ends in sending the alert.
     */
    private void initiateSoS() {
        btnSoSNow.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        lvSoSProgress.setVisibility(View.GONE);
        lvSoSSuccess.setVisibility(View.VISIBLE);

        // The config flag decides both whether the siren plays and whether its status row is
        // shown; the row is ticked as soon as playback starts.
        if(AppConfig.getInstance().isSirenDuringSSO()){
            btnSoundingAlarm.setVisibility(View.VISIBLE);
            btnSoundingAlarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_image, 0, 0, 0);
            btnSoundingAlarm.setCompoundDrawablePadding(20);
            startSiren();
        }else{
            btnSoundingAlarm.setVisibility(View.GONE);
        }

        startCameraCapture();
    }

    public void startSiren() {
        // The guard keeps a second call from restarting a siren that is already playing.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stopSiren() {
        // Pausing and seeking to 0 instead of stopping keeps the player prepared, so a later
        // start() works without calling prepare again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();         // Pause playback
            mediaPlayer.seekTo(0);       // Reset playback to the beginning
        }
    }


    private void startCameraCapture() {
        // Without camera permission, the request is made and the flow continues in
        // onRequestPermissionsResult; otherwise capture begins with the front camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            startCameraCaptureFront();
        }

    }

    /**
     * Runs once the captures are done, or after permission is denied. It ticks the photo row and
     * sends the alert with whatever images were captured.
     */
    private void startFidoCall() {
        btnPhotoCapture.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_image, 0, 0, 0);
        btnPhotoCapture.setCompoundDrawablePadding(20);
        sendSOSAlert(LocalDb.getUid());
    }

    /**
     * Shows the same views as initiateSoS but marks every row done. It plays no siren, takes no
     * photos and sends nothing, because the alert was already raised.
     */
    private void initUIForSoSInProgress(){
        btnSoSNow.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        lvSoSProgress.setVisibility(View.GONE);
        lvSoSSuccess.setVisibility(View.VISIBLE);
        if(AppConfig.getInstance().isSirenDuringSSO()){
            btnSoundingAlarm.setVisibility(View.VISIBLE);
            btnSoundingAlarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_image, 0, 0, 0);
            btnSoundingAlarm.setCompoundDrawablePadding(20);
        }else{
            btnSoundingAlarm.setVisibility(View.GONE);
        }
        btnSentAlert.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_image, 0, 0, 0);
        btnSentAlert.setCompoundDrawablePadding(20);
        btnPhotoCapture.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_image, 0, 0, 0);
        btnPhotoCapture.setCompoundDrawablePadding(20);
    }


    /**
     * Second capture step. Both success and failure go on to send the alert, so a camera problem
     * never blocks it.
     */
    private void startCameraCaptureBack() {
        cameraHelper.setCaptureListener(new CameraHelper.CaptureListener() {
            @Override
            public void onCaptureComplete(Bitmap frontImage, Bitmap backImage) {
                // The result moves to the UI thread before the image is stored and the send
                // starts, since startFidoCall updates views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null back image leaves the field at its empty default.
                        if(backImage != null) // back camera
                            base64ImageStringBack = Utility.bitmapToBase64String(backImage);
                        startFidoCall();

                    }
                });
            }

            @Override
            public void onCaptureFailed(String errorMessage) {
                Log.e(TAG, "Back Camera Capture Failed: " + errorMessage);
                startFidoCall();
            }
        });

        cameraHelper.startCaptureBack();

    }

    /**
     * First capture step. Its listener is replaced by the back-camera listener only after it
     * fires, which keeps the order front then back.
     */
    private void startCameraCaptureFront() {

        // The listener is set before the capture starts so the result reaches this step's handler.
        cameraHelper.setCaptureListener(new CameraHelper.CaptureListener() {
            @Override
            public void onCaptureComplete(Bitmap frontImage, Bitmap backImage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(frontImage != null) // front camera
                            base64ImageStringFront = Utility.bitmapToBase64String(frontImage);
                        startCameraCaptureBack();
                    }
                });
            }

            @Override
            public void onCaptureFailed(String errorMessage) {
                Log.e(TAG, "Front Camera Capture Failed: " + errorMessage);
                startCameraCaptureBack();
            }
        });

        cameraHelper.startCaptureFront();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The SDK is initialized again on every resume, including returns from screens the SDK
        // itself opens.
        initSDK();

    }

    // Handle permission request result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission is granted, startCameraCapture runs again, now passes the check and starts
        // the front capture. If it is denied, or the result is empty because the request was
        // interrupted, the alert is sent with no photos.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture();
            } else {
                // Handle permission denial scenario
                startFidoCall();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the SDK so it can finish any flow it started through
        // another activity.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoggerImpl.getInstance().w(TAG, "On destroy called of pairing instructions so invalidating the timer if any");
        // The siren is stopped before release, and the field is nulled so the release happens only
        // once.
        if (mediaPlayer != null) {
            stopSiren();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (cameraHelper != null) {
            cameraHelper.stopCapture();
        }

        // The timer is null when the screen opened in the already-raised state; otherwise
        // cancelling keeps onFinish from firing after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }




    private void sendSOSAlert(String uid) {

        // Both Base64 strings go into the request, either of which may be empty.
        Map sosParams = Utility.getSOSInfoParameter(uid,base64ImageStringFront,base64ImageStringBack);

        LoggerImpl.getInstance().i(TAG, "sendSOSAlert with params: " + sosParams);

        // The start time is used to log the round-trip duration on success.
        final Long startTime = System.currentTimeMillis();

        // The positional flags differ from the cancel request only in the fifth argument, true
        // here and false there.
        iCryptoCore.authenticate(uid, sosParams, true, false, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG, "Call: sendSOSAlert: " + (System.currentTimeMillis() - startTime));
                // A missing status defaults to "ok", so a response without that field counts as
                // success.
                if (response.optString("status", "ok").equalsIgnoreCase("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is saved only on success. It makes the cancel button ask
                            // for confirmation and makes the next launch open in the
                            // already-raised state.
                            LocalDb.setSoSInProgress(true);
                            btnSentAlert.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_image, 0, 0, 0);
                            btnSentAlert.setCompoundDrawablePadding(20);
                            showSuccessfulSnackbarMsg("SoS successfully raised. You will receive support response in due time.");
                        }
                    });
                } else {
                    // On a rejected request the flag stays unset, so pressing cancel afterwards
                    // just closes the screen.
                    Utility.showErrorDialog("Failed to raise the SoS. Please contact your support centre in case of an emergency\n\nError: "+response.optString("errorMessage", ""), SoSActivity.this);
                }
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                Utility.showErrorDialog("Failed to raise the SoS. Please contact your support centre in case of an emergency\n\nError: "+iCryptoError.getDescription(), SoSActivity.this);
            }
        },true);
    }

    /**
     * Finishing is posted 500 ms later on the main looper instead of happening at once, so a
     * snackbar shown just before stays visible for at most that long.
     */
    private void closeActivity(){
        //finished current activity
        Handler closeHandler = new Handler(Looper.getMainLooper());
        closeHandler.postDelayed(() -> {
            //finished current activity
            finish();
        }, 500);
    }

    /**
     * Sends the cancellation for the uid; only a successful response clears the stored flag and
     * closes the screen.
     */
    private void cancelSOSAlert(String uid) {

        Map cancelSOSParams = Utility.getCancelSOSInfoParameter(uid);

        LoggerImpl.getInstance().i(TAG, "sendSOSAlert with params: " + cancelSOSParams);

        final Long startTime = System.currentTimeMillis();

        iCryptoCore.authenticate(uid, cancelSOSParams, true, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG, "Call: sendSOSAlert: " + (System.currentTimeMillis() - startTime));
                // As in sendSOSAlert, a response without a status field counts as success.
                if (response.optString("status", "ok").equalsIgnoreCase("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the flag means the next launch starts a fresh countdown
                            // instead of the already-raised view.
                            LocalDb.setSoSInProgress(false);
                            showSuccessfulSnackbarMsg("Successfully canceled the SoS. You will receive a support call in due time.");
                            closeActivity();
                        }
                    });
                } else {
                    // On failure the flag stays set and the screen stays open, so the user can try
                    // to cancel again.
                    Utility.showErrorDialog("Failed to cancel the SOS. Please contact your support centre in case of emergency.\n\nError: " + response.optString("errorMessage"), SoSActivity.this);
                }
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                Utility.showErrorDialog("Failed to cancel the SOS. Please contact your support centre in case of emergency.\n\nError: " + iCryptoError.getDescription(), SoSActivity.this);
            }
        },true);
    }

    /**
     * Success messages use a dark green background with white text wrapped to at most five lines.
     */
    private void showSuccessfulSnackbarMsg(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarTextView.setTextColor(getColorCompat(R.color.white));
        snackbarTextView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.dark_green));
        snackbar.show();
    }

    /**
     * Same layout as the success message but with the primary color as background.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarTextView.setTextColor(getColorCompat(R.color.white));
        snackbarTextView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    /**
     * Uses Context.getColor, which resolves the color against the current theme.
     */
    private int getColorCompat(int resourceId) {
        return getColor(resourceId);
    }

    /**
     * Initializes the SDK with the stored client id and secret and fixed server values. The
     * outcome is only logged, so a failure does not stop the screen, and the later authenticate
     * calls rely on it having worked.
     */
    private void initSDK(){
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(), LocalDb.getSharedFidoSdkClientSecret(), this, "exampleorg", "auth.example", "/oxauth/restv1/fido2", new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG, "Call: initICryptoSdk: ");
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                LoggerImpl.getInstance().w(TAG, "Call: initICryptoSdk: ");
                LoggerImpl.getInstance().w(TAG, "Received error message for initICryptoSdk: " + iCryptoError.getDescription());
            }
        });
    }
}
