package com.ralnevio.facesdk.model.results.matchfaces;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * A face found on one of the compared images: its index, rotation, landmarks, rectangles and crop.
 */
public class MatchFacesDetectionFace {
    int faceIndex;
    Double rotationAngle;
    List<Point> landmarks;
    Rect faceRect;
    Rect originalRect;
    Bitmap crop;

    public int getFaceIndex() { return faceIndex; }
    public Double getRotationAngle() { return rotationAngle; }
    public List<Point> getLandmarks() { return landmarks; }
    public Rect getFaceRect() { return faceRect; }
    public Rect getOriginalRect() { return originalRect; }
    public Bitmap getCrop() { return crop; }
}
