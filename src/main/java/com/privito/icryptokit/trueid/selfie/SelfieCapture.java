package com.privito.icryptokit.trueid.selfie;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.privito.icryptokit.trueid.liveness.LivenessActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfieCapture {
    
    //region Constants
    private static final String TAG = "SelfieCapture";
    private static final String CANCELLED = "cancelled";
    public static final int REQUEST_CODE_SELFIE = 1437;
    public static final int REQUEST_CODE_SELFIE_DESC = 1440;
    //endregion

    //region Properties
    private final FragmentActivity context;
    public iCryptoCallback callback;

    /**
     * Static, so shared by every instance. Both must be non-empty when the liveness screen returns
     * OK, and must not be null, since isEmpty is called on them.
     */
    public static String selfieImage1 = "";
    public static String selfieImage2 = "";
    //endregion

    //region Initialization
    public SelfieCapture(FragmentActivity context) {
        this.context = context;
    }
    //endregion

    //region Public Methods
    /**
     * Start selfie capture process
     * @param data Additional data (not currently used)
     * @param callback Callback to handle results
     */
    public void startScan(String data, iCryptoCallback callback) {
        this.callback = callback;
        startSelfieCapture();
    }

    /**
     * Handle activity result from the description and liveness screens
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the request code, so cancelling either screen, including via back press,
        // ends the flow.
        if (resultCode == Activity.RESULT_CANCELED) { // * CANCELLED
            handleCancellation();
            return;
        }

        // A retry from either screen restarts from the description screen, not from liveness.
        if (resultCode == Activity.RESULT_FIRST_USER) { // * RETRY
            startSelfieCapture();
        } else { // * OK (CORRECT EXECUTION | RESULT_OK)
            // Any other result code counts as success: the description screen leads to liveness,
            // and liveness leads to reading the static images.
            if (requestCode == REQUEST_CODE_SELFIE_DESC) {
                startLivenessActivity();
            } else if (requestCode == REQUEST_CODE_SELFIE) {
                handleSelfieResult();
            }
        }
    }
    //endregion

    //region Private Methods
    /**
     * Show the selfie description screen
     */
    private void startSelfieCapture() {
        Intent intent = new Intent(context, SelfieDescriptionActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_SELFIE_DESC);
    }

    /**
     * Start the liveness activity
     */
    private void startLivenessActivity() {
        Intent intent = new Intent(context, LivenessActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_SELFIE);
    }

    /**
     * Handle successful selfie capture result
     */
    private void handleSelfieResult() {
        // Either image empty reports a capture failure without building any output. The callback
        // is not null-checked here, so startScan must have run first.
        if (selfieImage1.isEmpty() || selfieImage2.isEmpty()) {
            callback.onFailure(iCryptoError.failedToCaptureFaceSDK);
            return;
        }

        try {
            JSONObject output = new JSONObject();
            JSONArray images = new JSONArray();
            
            // Each entry holds the image text with literal quote characters added, so abc is
            // stored as the string "abc" including the quotes.
            images.put("\"" + selfieImage1 + "\"");
            images.put("\"" + selfieImage2 + "\"");
            
            output.put(CANCELLED, false);
            output.put("images", images);
            
            callback.onSuccess(output);
        } catch (JSONException exception) {
            callback.onFailure(iCryptoError.failedToCaptureFaceSDK);
        }
    }

    /**
     * Handle user cancellation
     */
    private void handleCancellation() {
        // The callback is null if startScan was never called, and the cancellation is then
        // reported nowhere.
        if (callback != null) {
            callback.onFailure(iCryptoError.userCancelledOperation);
        }
    }
    //endregion
}
