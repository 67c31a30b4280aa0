/*
 * Parses the server reply that opens a liveness session into a transaction id, a tag, the raw text
 * and a show-message flag. Failures are never thrown: they land in the error field as
 * API_CALL_FAILED, so callers must check error before using the other fields.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.exception.LivenessErrorException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public final class LivenessSession {

    public boolean alwaysShowMessage = false;
    public String transactionId;
    public String tag;
    public LivenessErrorException error = null;
    public String rawResponse;

    public static LivenessSession parse(String response) {

        LivenessSession initializeSessionResult = new LivenessSession();
        // Null and empty replies are handled the same way: a session object is still returned,
        // with a fixed note in rawResponse.
        if (response == null || response.isEmpty()) {
            initializeSessionResult.error = new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED);
            initializeSessionResult.rawResponse = "Response json is null or " +
                    "empty";
        } else {
            try {
                JSONObject jSonResponse = new JSONObject(response);
                initializeSessionResult.transactionId = jSonResponse.optString("transactionId");
                initializeSessionResult.tag = jSonResponse.optString("tag");
                // rawResponse is set only after the JSON parses, so after a JSONException it stays
                // null.
                initializeSessionResult.rawResponse = response;

                JSONObject config = jSonResponse.optJSONObject("config");
                if (config != null) {
                    // The flag changes only when a "config" object is present; if "alwaysShowMsg"
                    // is absent it stays false.
                    initializeSessionResult.alwaysShowMessage = config.optBoolean("alwaysShowMsg", false);
                }
            } catch (JSONException e) {
                FaceSDK.Instance().LOG.e(e);
                initializeSessionResult.error = new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED);
            }
        }

        return initializeSessionResult;
    }
}
