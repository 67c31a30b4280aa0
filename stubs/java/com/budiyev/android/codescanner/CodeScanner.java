// Plain stand-in for code-scanner (not served): a camera scanner with no camera here, so it never decodes.
package com.budiyev.android.codescanner;

import android.content.Context;

import java.util.List;

public class CodeScanner {

    public static final int CAMERA_BACK = -1;
    public static final int CAMERA_FRONT = -2;
    public static final List<String> ALL_FORMATS = List.of("QR_CODE", "CODE_128", "EAN_13", "DATA_MATRIX");

    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setCamera(int camera) {
    }

    public void setFormats(List<String> formats) {
    }

    public void setAutoFocusEnabled(boolean enabled) {
    }

    public void setScanMode(ScanMode mode) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    /**
     * Only sets a flag, while the library opens the camera and passes each decoded code to the
     * decode callback.
     */
    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }
}
