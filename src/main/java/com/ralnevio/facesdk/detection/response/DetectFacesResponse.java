/*
 * Carries a detection result, either the service's JSON or an exception, filled in through the
 * nested Builder. Both stay null unless set, and nothing stops both from being set.
 */
package com.ralnevio.facesdk.detection.response;

import com.ralnevio.facesdk.exception.DetectFacesErrorException;

import org.json.JSONObject;

/**
 * Result of a face detection request: the service's result, or the error.
 */
public class DetectFacesResponse {
    private JSONObject results;
    private DetectFacesErrorException exception;

    public JSONObject getResults() {
        return results;
    }

    public DetectFacesErrorException getException() {
        return exception;
    }

    public static class Builder {
        /**
         * The Builder fills this single instance directly, so build returns the same object each
         * time, and a later with call changes a response already returned.
         */
        private final DetectFacesResponse response = new DetectFacesResponse();

        public Builder withResults(JSONObject results) {
            response.results = results;
            return this;
        }

        public Builder withException(DetectFacesErrorException exception) {
            response.exception = exception;
            return this;
        }

        public DetectFacesResponse build() {
            return response;
        }
    }
}
