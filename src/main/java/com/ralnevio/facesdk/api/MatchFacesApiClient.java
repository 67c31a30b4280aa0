/*
 * Sends a face-matching request to the backend and turns the reply into a MatchFacesResponse. The
 * request and configuration are serialized to JSON and POSTed to baseUrl + "/api/match" with
 * device headers. MatchFacesResponseParser then builds the result from the raw HTTP response. If
 * serialization fails, a response carrying that exception is returned and no request is made.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.configuration.MatchFacesConfiguration;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponseBuilder;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MatchFacesApiClient extends HttpRequestHandler implements MatchFacesService {

    public MatchFacesApiClient(BasicRequestConfig requestConfig) {
        super(requestConfig.path, requestConfig.listener, requestConfig.responseCallback);
    }

    @Override
    public MatchFacesResponse matchFaces(MatchFacesRequest matchRequest,
                                         MatchFacesConfiguration configuration) {

        MatchFacesResponse result;

        String body;
        try {
            body = MatchFacesSerializer.toJson(matchRequest, configuration);
        } catch (MatchFacesException e) {
            return new MatchFacesResponseBuilder().setException(e).build();
        }

        String url = baseUrl.concat("/api/match");
        Map<String, String> headers = DeviceMetadataHeaders.getDeviceHeaders();
        headers.put("Content-Type", "application/json");
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        result = MatchFacesResponseParser.parseResponse(matchRequest, request("POST", url, headers, body.getBytes(), true));
        return result;
    }

    @Override
    public Exception parseError(JSONObject rootNode) {
        JSONArray results = rootNode.optJSONArray("results");
        Exception exception = null;
        // A missing "results" array yields error 13 only when "code" is 0 or absent. A nonzero
        // code takes precedence and is mapped through ErrorCodeMapper.
        if (results == null) exception = new ErrorCodeException(13);

        int errorCode = rootNode.optInt("code");
        if (errorCode != 0)
            return new ErrorCodeException(ErrorCodeMapper.fromBackendCode(errorCode));

        return exception;
    }

    @Override
    public ServiceException checkResponse(JSONObject rootNode) {
        // A reply with no "code" key is reported as ServiceException 7 carrying the raw JSON text.
        if (!rootNode.has("code")) {
            return new ServiceException(7, rootNode.toString());
        }
        return null;
    }
}
