/*
 * Starts the confirmation screen for extracted ID data and reports its outcome to an
 * iCryptoCallback. showConfirmation stores the JSON in a static field that ConfirmTrueIDActivity
 * reads, then launches that screen for result with request code 9911. The host activity must pass
 * its onActivityResult on to this object. A result of RESULT_OK returns the same shared JSON to
 * onSuccess.
 */
package com.privito.icryptokit.trueid;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import java.util.Iterator;

import org.json.JSONObject;

public class ConfirmTrueIDDetails {

    public static final int REQUEST_CONFIRM_DETAILS = 9911;
    /**
     * Shared with ConfirmTrueIDActivity; replaced on each showConfirmation call and read again
     * when the result arrives.
     */
    public static JSONObject userDetails;
    FragmentActivity context;
    public iCryptoCallback callback;

    public ConfirmTrueIDDetails(FragmentActivity context) {
        this.context = context;
    }

    public void showConfirmation(FragmentActivity context, JSONObject userDetails, iCryptoCallback icryptoCallback) {
        this.context = context;
        this.callback = icryptoCallback;
        ConfirmTrueIDDetails.userDetails = userDetails;

        Intent intent = new Intent(context, ConfirmTrueIDActivity.class);
        Iterator<String> keys = userDetails.keys();

        // Each key is also copied into the intent as a string extra; a nested object or array
        // becomes its JSON text.
        while(keys.hasNext()) {
            String key = keys.next();
            intent.putExtra(key, userDetails.optString(key, ""));
        }

        context.startActivityForResult(intent, REQUEST_CONFIRM_DETAILS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so a host can route all its results here.
        if(requestCode == REQUEST_CONFIRM_DETAILS) {
            if(resultCode == Activity.RESULT_OK) {
                // callback is set only in showConfirmation, so that call must come before any
                // result is passed in.
                callback.onSuccess(userDetails);
            } else if(resultCode == Activity.RESULT_CANCELED) {
                callback.onFailure(iCryptoError.userCancelledOperation);
            } else {
                callback.onFailure(iCryptoError.unknownError);
            }
        }
    }
}
