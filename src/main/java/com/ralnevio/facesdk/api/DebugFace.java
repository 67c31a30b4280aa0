package com.ralnevio.facesdk.api;

/**
 * One face of the core's debug output.
 */
public final class DebugFace {
    public FaceOrientation orientation;
}
