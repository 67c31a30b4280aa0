/*
 * Groups detection tuning values as public mutable fields; primitive fields default to zero or
 * false, while boxed fields default to null, so unset differs from zero.
 */
package com.ralnevio.facesdk.api;

public final class DetectionOptions {
    public float scale;
    public int maxFaces;
    public float threshold;
    public Float quality;
    public Float brightness;
    public boolean flip;
    public Integer rotation;
    public Boolean verbose;

    public Boolean enabled;

    public Float sharpness;
    public int faceCount;
    public int retries;
    public int timeout;

    public Integer contrast;
    public int imageHeight;
    public int imageWidth;
}
