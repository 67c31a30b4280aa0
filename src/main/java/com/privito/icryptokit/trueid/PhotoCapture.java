package com.privito.icryptokit.trueid;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes one photo with the camera screen and returns it as Base64 JPEG under "fullImageString".
 */
public class PhotoCapture {

    public static final int REQUEST_CODE_PHOTO = 9999;

    /** The last photo taken, Base64 JPEG; too large for an Intent, so it is handed over here. */
    static String capturedImage = "";

    private FragmentActivity context;
    public iCryptoCallback callback;

    public PhotoCapture(FragmentActivity context) {
        this.context = context;
    }

    /**
     * Opens the camera screen at once, with no description screen first.
     */
    public void startCaptureWithoutDescription(FragmentActivity hostingActivity, iCryptoCallback callback) {
        this.context = hostingActivity;
        this.callback = callback;
        capturedImage = "";
        context.startActivityForResult(new Intent(context, CameraXLivePreviewActivity.class), REQUEST_CODE_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onFailure(iCryptoError.userCancelledOperation);
        } else if (capturedImage.isEmpty()) {
            callback.onFailure(iCryptoError.unknownError);
        } else {
            try {
                callback.onSuccess(new JSONObject().put("fullImageString", capturedImage));
            } catch (JSONException e) {
                callback.onFailure(iCryptoError.unknownError);
            }
        }
    }
}
