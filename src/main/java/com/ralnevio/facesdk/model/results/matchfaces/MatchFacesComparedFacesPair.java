package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.exception.MatchFacesException;

/**
 * Two compared faces with their similarity and score, or the error of the comparison.
 */
public class MatchFacesComparedFacesPair {
    MatchFacesComparedFace first;
    MatchFacesComparedFace second;
    MatchFacesException exception;
    Float similarity;
    Float score;

    public MatchFacesComparedFace getFirst() { return first; }
    public MatchFacesComparedFace getSecond() { return second; }
    public MatchFacesException getException() { return exception; }
    public Float getSimilarity() { return similarity; }
    public Float getScore() { return score; }
}
