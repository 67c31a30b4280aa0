/*
 * Turns a raw HttpResponse into a DetectFacesResponse that carries either the results or a
 * DetectFacesErrorException. It also reads the service's own error bodies on their own.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.detection.response.DetectFacesResponse;
import com.ralnevio.facesdk.enums.DetectFacesErrorCode;
import com.ralnevio.facesdk.exception.DetectFacesErrorException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the detection service's answer: its "results", or the error it or the transport reported.
 */
public final class DetectFacesResponseParser {
    private DetectFacesResponseParser() {
    }

    public static DetectFacesResponse parseResponse(HttpResponse response) {
        DetectFacesResponse.Builder builder = new DetectFacesResponse.Builder();
        // A transport error wins over any body, and the exception keeps that error's message and
        // cause.
        if (response.error != null)
            return builder.withException(new DetectFacesErrorException(DetectFacesErrorCode.REQUEST_FAILED,
                    response.error.getMessage(), response.error.cause)).build();
        try {
            // A null or malformed body makes the parse throw, and both cases become an Invalid
            // response error. A missing results key passes null to withResults.
            return builder.withResults(new JSONObject(response.body).optJSONObject("results")).build();
        } catch (JSONException | NullPointerException e) {
            return builder.withException(new DetectFacesErrorException(DetectFacesErrorCode.REQUEST_FAILED, "Invalid response")).build();
        }
    }

    /** The service's error in a body with a non-zero "code", else null. */
    public static Exception parseException(JSONObject json) {
        int code = json.optInt("code");
        // The fallback message names the code, so code 42 with no message gives "Error 42".
        return code == 0 ? null : new DetectFacesErrorException(DetectFacesErrorCode.REQUEST_FAILED, json.optString("message", "Error " + code));
    }
}
