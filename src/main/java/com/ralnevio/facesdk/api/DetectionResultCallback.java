/*
 * Single-method callback that is handed a LivenessSession through onResult.
 */
package com.ralnevio.facesdk.api;

public interface DetectionResultCallback {
    void onResult(LivenessSession livenessSession);
}
