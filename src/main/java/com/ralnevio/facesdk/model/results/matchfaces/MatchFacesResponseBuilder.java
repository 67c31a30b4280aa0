/*
 * Fills a single MatchFacesResponse through chained setters, and build returns that same instance
 * rather than a copy. Setter calls made after build still change a response that has already been
 * handed out.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.exception.MatchFacesException;

import java.util.List;

/**
 * Builds a face matching result.
 */
public class MatchFacesResponseBuilder {
    private final MatchFacesResponse response = new MatchFacesResponse();

    public MatchFacesResponseBuilder setValues(List<MatchFacesDetection> detections, List<MatchFacesComparedFacesPair> results,
                                               String tag, MatchFacesException exception) {
        response.detections = detections;
        response.results = results;
        response.tag = tag;
        response.exception = exception;
        return this;
    }

    /**
     * Changes only the error; called after setValues, it overrides the exception that call stored.
     */
    public MatchFacesResponseBuilder setException(MatchFacesException exception) {
        response.exception = exception;
        return this;
    }

    public MatchFacesResponse build() {
        return response;
    }
}
