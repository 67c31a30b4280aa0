package com.ralnevio.facesdk.api;

import android.graphics.RectF;

/**
 * The parsed reply of a process command; object fields stay null until assigned.
 */
public final class ProcessCommandResult {
    public RectF bounds;
    public String sha256;
    public String publicKey;
    public float readiness;
    public String[] images;
    public ProcessingStage processingStage;
    public DebugOutput debugOutput;
    public CaptureMessage message;
    public int currSector;
    public int targetSector;
    public int status;
    public int targetExposure;

}
