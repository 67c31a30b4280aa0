/*
 * Builds the result for one image. The constructor fixes the image and its index, then faces are
 * added one by one or an error is set.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.MatchFacesImage;

/**
 * Builds the detection of one compared image.
 */
public class MatchFacesDetectionBuilder {
    private final MatchFacesDetection detection = new MatchFacesDetection();

    public MatchFacesDetectionBuilder(int imageIndex, MatchFacesImage image) {
        detection.imageIndex = imageIndex;
        detection.image = image;
    }

    /**
     * Replaces any earlier error and leaves faces already added in place.
     */
    public MatchFacesDetectionBuilder setError(MatchFacesErrorCode code, String message) {
        detection.exception = new MatchFacesException(code, message);
        return this;
    }

    /**
     * Appends in call order, so duplicates and null entries are kept as given.
     */
    public MatchFacesDetectionBuilder addFace(MatchFacesDetectionFace face) {
        detection.faces.add(face);
        return this;
    }

    public MatchFacesDetection build() {
        return detection;
    }
}
