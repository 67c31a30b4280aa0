/*
 * Sends a face-detection request to the service as a JSON POST and turns the reply into a
 * DetectFacesResponse. Errors while building the request come back inside the response instead of
 * being thrown. The response-checking hook rejects any reply that lacks a code field.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.detection.request.DetectFacesRequest;
import com.ralnevio.facesdk.detection.response.DetectFacesResponse;
import com.ralnevio.facesdk.exception.DetectFacesErrorException;

import java.util.Map;

import org.json.JSONObject;

public final class DetectFacesClient extends HttpRequestHandler implements FaceDetectionApi {
    public DetectFacesClient(ServiceConfig serviceConfig) {
        super(serviceConfig.baseUrl, serviceConfig.interceptor, serviceConfig.config);
    }

    @Override
    public final DetectFacesResponse detectFaces(DetectFacesRequest detectFacesRequest) {
        String json;
        try {
            json = DetectFacesJson.buildRequestJson(detectFacesRequest);
        } catch (DetectFacesErrorException e) {
            // A request that cannot be serialized comes back as a failed response, and no network
            // call is made.
            return new DetectFacesResponse.Builder().withException(e).build();
        }
        String url = baseUrl.concat("/api/detect");
        Map headers = DeviceMetadataHeaders.getDeviceHeaders();
        // This runs after the device headers are fetched, so the JSON content type replaces any
        // Content-Type they already hold; the returned map must accept put.
        headers.put("Content-Type", "application/json");
        HttpResponse serviceResponse = request("POST", url, headers, json.getBytes(), true);
        FaceSDK.Instance().LOG.d("serviceResponse = " + serviceResponse.body);
        return DetectFacesResponseParser.parseResponse(serviceResponse);
    }

    @Override
    public final ServiceException checkResponse(JSONObject jSONObject) {
        // A reply without a code key becomes a ServiceException with code 7 and the whole JSON as
        // its message. A null return means the reply is accepted.
        if (!jSONObject.has("code")) {
            return new ServiceException(7, jSONObject.toString());
        }
        return null;
    }

    @Override
    public final Exception parseError(JSONObject jSONObject) {
        return DetectFacesResponseParser.parseException(jSONObject);
    }
}
