/*
 * Fills one MatchFacesComparedFace through setValues and returns it from build.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.model.MatchFacesImage;

/**
 * Builds one side of a compared pair.
 */
public class MatchFacesComparedFaceBuilder {
    /**
     * The builder writes straight into this single instance, so build returns the same object each
     * time and a later setValues call changes it.
     */
    private final MatchFacesComparedFace face = new MatchFacesComparedFace();

    public MatchFacesComparedFaceBuilder setValues(int imageIndex, MatchFacesImage image, Integer faceIndex, MatchFacesDetectionFace detectionFace) {
        face.imageIndex = imageIndex;
        face.image = image;
        face.faceIndex = faceIndex;
        face.face = detectionFace;
        return this;
    }

    public MatchFacesComparedFace build() {
        return face;
    }
}
