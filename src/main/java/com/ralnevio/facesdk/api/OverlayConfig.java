/*
 * Bundles overlay layout values, such as bounds, text, alpha, labels, mode, regions and size, as
 * public mutable fields with no logic.
 */
package com.ralnevio.facesdk.api;

import android.graphics.RectF;

public final class OverlayConfig {
    public RectF bounds;
    public String message;
    public String title;
    public float alpha;
    public String[] labels;
    public ProcessingStage mode;
    public HttpResponseBatch regions;
    public CaptureMessage layout;
    public int width;
    public int height;
    public int orientation;
    public int padding;

}
