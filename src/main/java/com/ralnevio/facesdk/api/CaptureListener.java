/*
 * Three-outcome callback for a capture: completed, interrupted or failed.
 */
package com.ralnevio.facesdk.api;

public interface CaptureListener {
    void onCompleted();

    void onInterrupted();

    void onFailed();
}
