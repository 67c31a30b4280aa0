package com.ralnevio.facesdk.api;

/**
 * Mutable wrapper around a single response element.
 */
public final class ApiResponseHolder {
    public FaceOrientation orientation;
}
