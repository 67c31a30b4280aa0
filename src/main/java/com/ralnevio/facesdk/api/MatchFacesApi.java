/*
 * Runs a face match. The request and configuration are serialized to JSON, the descriptor is sent
 * through the inherited initLogger, and the returned HttpResponse is parsed into a
 * MatchFacesResponse. Serialization errors are returned inside the response instead of being
 * thrown.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.configuration.MatchFacesConfiguration;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponseBuilder;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import org.json.JSONObject;

public final class MatchFacesApi extends CoreCommandProcessor implements MatchFacesService {
    @Override
    public final Exception parseError(JSONObject result) {
        // A missing results array gives error 13 unless a backend code overrides it.
        Exception error = result.optJSONArray("results") == null ? new ErrorCodeException(13) : null;

        int code = result.optInt("code");

        // optInt yields 0 when code is absent. A non-zero code wins and is mapped through
        // ErrorCodeMapper; a reply with results and code 0 has no error.
        return code != 0 ? new ErrorCodeException(ErrorCodeMapper.fromBackendCode(code)) : error;
    }

    @Override
    public final MatchFacesResponse matchFaces(MatchFacesRequest request, MatchFacesConfiguration configuration) {
        String jsonDescriptor;

        try {
            jsonDescriptor = MatchFacesSerializer.toJson(request, configuration);
        } catch (MatchFacesException error) {
            MatchFacesResponseBuilder errorBuilder = new MatchFacesResponseBuilder();

            MatchFacesResponse errorResponse = errorBuilder
                    .setException(error)
                    .build();

            return errorResponse;
        }

        HttpResponse response = this.initLogger(jsonDescriptor);

        MatchFacesResponse parsedResponse = MatchFacesResponseParser.parseResponse(request, response);

        return parsedResponse;
    }
}
