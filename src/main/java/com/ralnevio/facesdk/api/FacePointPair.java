package com.ralnevio.facesdk.api;

import android.graphics.Point;

/**
 * Mutable start and end points, both null until set.
 */
public final class FacePointPair {
    public Point startPoint;
    public Point endPoint;
}
