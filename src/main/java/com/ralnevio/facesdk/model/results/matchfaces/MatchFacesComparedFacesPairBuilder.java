/*
 * Fills one MatchFacesComparedFacesPair with both faces, an exception, a similarity and a score,
 * any of which may be null.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.exception.MatchFacesException;

/**
 * Builds a compared pair.
 */
public class MatchFacesComparedFacesPairBuilder {
    /**
     * Shared by every setValues and build call, so build returns one object that later calls still
     * change.
     */
    private final MatchFacesComparedFacesPair pair = new MatchFacesComparedFacesPair();

    /**
     * Sets all five fields at once, so each call overwrites earlier values, null ones included.
     */
    public MatchFacesComparedFacesPairBuilder setValues(MatchFacesComparedFace first, MatchFacesComparedFace second,
                                                        MatchFacesException exception, Float similarity, Float score) {
        pair.first = first;
        pair.second = second;
        pair.exception = exception;
        pair.similarity = similarity;
        pair.score = score;
        return this;
    }

    public MatchFacesComparedFacesPair build() {
        return pair;
    }
}
