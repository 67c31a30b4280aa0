package com.ralnevio.facesdk.api;

import android.graphics.Point;

/**
 * An oval in frame coordinates: its centre and half-axes.
 */
public class OvalArea {
    public Point center;
    public Point axis;
}
