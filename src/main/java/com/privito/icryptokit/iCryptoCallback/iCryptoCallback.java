package com.privito.icryptokit.iCryptoCallback;

import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONObject;

/**
 * Result of an SDK call: a JSON response, or the error that ended it.
 */
public interface iCryptoCallback {

    void onSuccess(JSONObject response);

    void onFailure(iCryptoError errorCode);
}
