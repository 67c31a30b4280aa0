package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.exception.MatchFacesException;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of face matching: the faces found per image, the compared pairs, the tag and any error.
 */
public class MatchFacesResponse {
    List<MatchFacesDetection> detections = new ArrayList<>();
    List<MatchFacesComparedFacesPair> results = new ArrayList<>();
    String tag;
    MatchFacesException exception;

    public List<MatchFacesDetection> getDetections() { return detections; }
    public List<MatchFacesComparedFacesPair> getResults() { return results; }
    public String getTag() { return tag; }
    public MatchFacesException getException() { return exception; }
}
