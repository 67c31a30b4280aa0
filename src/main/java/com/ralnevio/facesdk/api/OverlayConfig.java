package com.ralnevio.facesdk.api;

import android.graphics.RectF;

/**
 * Plain mutable layout and text settings; object fields stay null until assigned.
 */
public final class OverlayConfig {
    public RectF bounds;
    public String sha256;
    public String publicKey;
    public float readiness;
    public String[] images;
    public ProcessingStage processingStage;
    public HttpResponseBatch debugOutput;
    public CaptureMessage message;
    public int currSector;
    public int targetSector;
    public int status;
    public int targetExposure;

}
