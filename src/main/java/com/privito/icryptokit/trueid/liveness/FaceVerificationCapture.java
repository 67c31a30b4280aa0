/*
 * Launches FaceVerificationActivity for a result from a host FragmentActivity and turns the
 * outcome into a callback. The host must forward its own onActivityResult here, because the
 * request code is matched only in this class. The selfie is not carried in the returned intent.
 * Instead, it is read from the static selfieImage1, which the activity writes before finishing.
 */
package com.privito.icryptokit.trueid.liveness;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerificationCapture {

    public static final int REQUEST_CODE_FACE_CAPTURE = 1439;

    private static final String CANCELLED = "cancelled";

    /**
     * Shared with FaceVerificationActivity; starts empty and keeps the last captured selfie until
     * it is overwritten.
     */
    public static String selfieImage1 = "";

    FragmentActivity context;

    public iCryptoCallback callback;

    static final String TAG = FaceVerificationCapture.class.getSimpleName();

    public FaceVerificationCapture(FragmentActivity context)
    {
        this.context = context;
    }

    /**
     * Stores the callback before launching, so onActivityResult can report to it later.
     */
    public void startScan(String barcodeType, iCryptoCallback callback) {
        this.callback = callback;
        startSelfieCapture();
    }

    private void startSelfieCapture(){

        Intent intent = new Intent(context, FaceVerificationActivity.class);

        context.startActivityForResult(intent, REQUEST_CODE_FACE_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A null intent, from any finish without setResult such as a capture error, is reported as
        // a user cancellation whatever the request code.
        if (data == null) {
            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put(CANCELLED, true);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            if (this.callback != null) {
                this.callback.onFailure(iCryptoError.userCancelledOperation);
            }
        } else {
            if (requestCode == REQUEST_CODE_FACE_CAPTURE){
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put(CANCELLED, false);
                    // The selfie is wrapped in literal double-quote characters, so the JSON value
                    // is the Base64 string inside quotes.
                    resultObj.put("selfie", "\"" + selfieImage1 + "\"");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                this.callback.onSuccess(resultObj);
            }
        }
    }

}
