/*
 * Builds REST calls for a person and group database. buildAndSend turns a DetectionParam kind into
 * an HTTP method and a path under /api/persons, /api/groups or /api/search. It sends the call
 * through the inherited request method and wraps either the body or the error message in a
 * PersonDbResponse. parseError turns a statusCode/msg body into a PersonDBBackendException, while
 * checkResponse reports no service error for any body.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.exception.PersonDBBackendException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public final class PersonDbApi extends HttpRequestHandler implements PersonDbService {
    public PersonDbApi(NetworkConfig config) {
        super(config.baseUrl, config.interceptorListener, config.clientConfig);
    }

    static final String API_PERSONS_PATH = "/api/persons";
    static final String API_SEARCH_PATH = "/api/search";
    static final String API_GROUPS_PATH = "/api/groups";
    @Override
    public final ServiceException checkResponse(JSONObject result) {
        return null;
    }

    @Override
    public final Exception parseError(JSONObject result) {
        // A body without statusCode counts as no error. When statusCode is present, an absent msg
        // becomes an empty string through optString.
        if (!result.has("statusCode")) {
            return null;
        }

        int status = result.optInt("statusCode");
        String message = result.optString("msg");

        Exception error = new PersonDBBackendException(status, message);

        return error;
    }

    /**
     * param.value holds the id placed in the path. param.name is the JSON body sent as UTF-8 for
     * the create, update, add-image, group-membership and search kinds. An unknown kind leaves the
     * URL at baseUrl, with POST and no body.
     */
    public final PersonDbResponse buildAndSend(DetectionParam param) {
        String method = "POST";
        String urlPart = this.baseUrl;
        byte[] uploadData = null;
        boolean addAuthentication = true;

        switch (param.kind) {
            case 0:
                urlPart += API_PERSONS_PATH;
                method = "GET";
                break;
            case 1:
                urlPart += API_PERSONS_PATH + "/" + param.value;
                method = "GET";
                break;
            case 2:
                urlPart += API_PERSONS_PATH;
                uploadData = param.name.getBytes(StandardCharsets.UTF_8);
                method = "POST";
                break;
            case 3:
                urlPart += API_PERSONS_PATH + "/" + param.value;
                uploadData = param.name.getBytes(StandardCharsets.UTF_8);
                method = "PUT";
                break;
            case 4:
                urlPart += API_PERSONS_PATH + "/" + param.value;
                method = "DELETE";
                break;
            case 5:
                urlPart += API_PERSONS_PATH + "/" + param.value + "/" + "images";
                method = "GET";
                break;
            case 6:
                urlPart += API_PERSONS_PATH + "/" + param.value + "/" + "images";
                uploadData = param.name.getBytes(StandardCharsets.UTF_8);
                method = "POST";
                break;
            case 7:
                // Kinds 7 and 8 expect value in the form personId_imageId; for example, "p1_img2"
                // gives /api/persons/p1/images/img2. A value with no underscore makes idAndType[1]
                // throw.
                String[] idAndType = param.value.split("_");
                urlPart += API_PERSONS_PATH + "/" + idAndType[0] + "/" + "images" + "/" + idAndType[1];
                method = "GET";
                // This image download is the only kind sent without authentication.
                addAuthentication = false;
                break;
            case 8:
                String[] idAndType2 = param.value.split("_");
                urlPart += API_PERSONS_PATH + "/" + idAndType2[0] + "/" + "images" + "/" + idAndType2[1];
                method = "DELETE";
                break;
            case 9:
                urlPart += API_PERSONS_PATH + "/" + param.value + "/" + "groups";
                method = "GET";
                break;
            case 10:
                urlPart += API_GROUPS_PATH;
                method = "GET";
                break;
            case 11:
                urlPart += API_GROUPS_PATH + "/" + param.value + "/" + "persons";
                method = "GET";
                break;
            case 12:
                urlPart += API_GROUPS_PATH;
                method = "POST";
                uploadData = param.name.getBytes(StandardCharsets.UTF_8);
                break;
            case 13:
                urlPart += API_GROUPS_PATH + "/" + param.value;
                method = "PUT";
                uploadData = param.name.getBytes(StandardCharsets.UTF_8);
                break;
            case 14:
                urlPart += API_GROUPS_PATH + "/" + param.value;
                method = "DELETE";
                break;
            case 15:
                urlPart += API_GROUPS_PATH + "/" + param.value;
                method = "GET";
                break;
            case 16:
                urlPart += API_GROUPS_PATH + "/" + param.value + "/" + "persons";
                method = "PUT";
                uploadData = param.name.getBytes(StandardCharsets.UTF_8);
                break;
            case 17:
                urlPart += API_SEARCH_PATH;
                uploadData = param.name.getBytes(StandardCharsets.UTF_8);
                method = "POST";
                break;
        }

        // Paging is appended only when both bounds are set; for example, minValue 2 and maxValue
        // 50 give ?page=2&size=50.
        if (param.minValue != null && param.maxValue != null) {
            String params = String.format("?page=%1$d&size=%2$d", param.minValue, param.maxValue);
            urlPart += params;
        }

        // The header map from getDeviceHeaders is modified in place. Content-Type is added on
        // every call, including GET and DELETE.
        Map<String, String> headers = DeviceMetadataHeaders.getDeviceHeaders();
        headers.put("Content-Type", "application/json");

        HttpResponse response = this.request(method, urlPart, headers, uploadData, addAuthentication);

        String responseBody = response.body;
        String errorMessage = null;

        boolean success = false;

        if (response.error != null) {
            errorMessage = response.error.getMessage();
        }

        // Success means only that no error message exists. When a message is present, the body is
        // discarded so callers see just that message.
        if (errorMessage == null) {
            success = true;
        } else {
            responseBody = null;
        }

        PersonDbResponse incompleteResponse = new PersonDbResponse(
                responseBody,
                errorMessage
        );
        incompleteResponse.success = success;

        return incompleteResponse;
    }
}
