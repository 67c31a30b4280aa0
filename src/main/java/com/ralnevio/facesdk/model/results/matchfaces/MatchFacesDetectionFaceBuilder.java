/*
 * Fills one MatchFacesDetectionFace before build: setValues sets the geometry and setCrop the
 * cropped image, in either order.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Builds a MatchFacesDetectionFace from the service's answer.
 */
public class MatchFacesDetectionFaceBuilder {
    private final MatchFacesDetectionFace face = new MatchFacesDetectionFace();

    /**
     * The landmarks list is held as passed, so later changes to that list show in the face.
     */
    public MatchFacesDetectionFaceBuilder setValues(int faceIndex, Double rotationAngle, ArrayList<Point> landmarks, Rect faceRect, Rect originalRect) {
        face.faceIndex = faceIndex;
        face.rotationAngle = rotationAngle;
        face.landmarks = landmarks;
        face.faceRect = faceRect;
        face.originalRect = originalRect;
        return this;
    }

    /**
     * The crop stays null when this is never called.
     */
    public MatchFacesDetectionFaceBuilder setCrop(Bitmap crop) {
        face.crop = crop;
        return this;
    }

    public MatchFacesDetectionFace build() {
        return face;
    }
}
