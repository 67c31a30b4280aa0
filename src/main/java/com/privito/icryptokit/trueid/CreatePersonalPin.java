/*
 * Starts CreatePersonalPinActivity for a result and turns its answer into calls on an
 * iCryptoCallback. showCreatePinScreen must run first because it stores the callback. The host
 * activity must pass its onActivityResult on to this object, and results with any other request
 * code are ignored. RESULT_OK yields a JSON object holding a success status and the PIN; a cancel
 * or a missing data intent reports userCancelledOperation.
 */
package com.privito.icryptokit.trueid;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePersonalPin {

    public static final int REQUEST_CREATE_PIN = 9913;
    FragmentActivity context;
    public iCryptoCallback callback;

    public CreatePersonalPin(FragmentActivity context) {
        this.context = context;
    }

    public void showCreatePinScreen(FragmentActivity context, iCryptoCallback icryptoCallback) {
        this.context = context;
        this.callback = icryptoCallback;

        Intent intent = new Intent(context, CreatePersonalPinActivity.class);

        context.startActivityForResult(intent, REQUEST_CREATE_PIN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request with no data, such as a back press,
        // reports userCancelledOperation.
        if(requestCode == REQUEST_CREATE_PIN && data == null) {
            callback.onFailure(iCryptoError.userCancelledOperation);
            return;
        }

        if(requestCode == REQUEST_CREATE_PIN) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    JSONObject result = new JSONObject();
                    String pin = data.getStringExtra("personal_pin");
                        result.put("status", "success");
                        // Joining with "" turns a missing extra into the text null rather than a
                        // null value.
                        result.put("personal_pin", "" + pin);
                        callback.onSuccess(result);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onFailure(iCryptoError.userCancelledOperation);
                } else {
                    // Any result code other than OK or cancelled reports unknownError. A failure
                    // while building the JSON object reports unknownError too.
                    callback.onFailure(iCryptoError.unknownError);
                }
            } catch (JSONException e) {
                callback.onFailure(iCryptoError.unknownError);
            }
        }
    }
}
