package com.ralnevio.facesdk.api;

/**
 * Start, success and failure callbacks for a capture.
 */
public interface CaptureListener {
    void onStart();

    void onSuccess();

    void onFailure();
}
