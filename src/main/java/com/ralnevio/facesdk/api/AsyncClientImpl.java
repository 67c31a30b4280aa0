package com.ralnevio.facesdk.api;

import android.content.Context;

import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.exception.LivenessErrorException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The liveness web service: starts a liveness session and fetches the result of a transaction.
 */
public final class AsyncClientImpl extends HttpRequestHandler implements LivenessService {

    public AsyncClientImpl(FaceRequestConfig config) {
        super(config.path, config.listener, config.responseCallback);
    }

    @Override
    public LivenessSession startLivenessSession(Context context, LivenessRequest request) {
        JSONObject body = new JSONObject();
        try {
            body.put("sessionId", request.sessionId);
            body.put("type", request.type != null ? request.type.ordinal() : 0);
            body.put("metadata", request.metadata != null ? request.metadata : new JSONObject());
            body.put("maxImages", request.maxImages);
            body.put("timeout", request.timeout);
        } catch (JSONException e) {
            return LivenessSession.parse(null);
        }
        Map<String, String> headers = DeviceMetadataHeaders.getDeviceHeaders();
        headers.put("Content-Type", "application/json");
        HttpResponse response = request("POST", baseUrl + "/api/v2/liveness/start", headers,
                body.toString().getBytes(StandardCharsets.UTF_8), true);
        return LivenessSession.parse(response.error != null ? null : response.body);
    }

    /** The transaction is the credentials' transactionId (see LivenessApiResult). */
    @Override
    public LivenessResult performLiveness(LivenessTransaction credentials) {
        HttpResponse response = request("GET", baseUrl + "/api/v2/liveness?transactionId=" + credentials.transactionId,
                DeviceMetadataHeaders.getDeviceHeaders(), null, true);
        if (response.error != null || response.body == null)
            return new LivenessResult(new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED));
        try {
            return LivenessResult.parse(new JSONObject(response.body));
        } catch (JSONException e) {
            return new LivenessResult(new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED));
        }
    }

    @Override
    public ServiceException checkResponse(JSONObject json) {
        return null;
    }

    @Override
    public Exception parseError(JSONObject json) {
        return json.has("code") && json.optInt("code") != 0
                ? new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED, json.optString("message", null)) : null;
    }
}
