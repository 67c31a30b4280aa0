/*
 * The result for one image in a matching request, filled by MatchFacesDetectionBuilder through
 * these package-private fields.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.MatchFacesImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces found on one compared image, or the error for it.
 */
public class MatchFacesDetection {
    int imageIndex;
    MatchFacesImage image;
    /**
     * Final and never null: the list starts empty and grows with each addFace; the getter returns
     * this live list, so callers can change it.
     */
    final List<MatchFacesDetectionFace> faces = new ArrayList<>();
    MatchFacesException exception;

    public int getImageIndex() { return imageIndex; }
    public MatchFacesImage getImage() { return image; }
    public List<MatchFacesDetectionFace> getFaces() { return faces; }
    public MatchFacesException getException() { return exception; }
}
