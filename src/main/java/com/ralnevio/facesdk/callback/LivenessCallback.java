package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.LivenessResponse;

/**
 * Result of a liveness check.
 */
public interface LivenessCallback {
    void onLivenessCompete(LivenessResponse response);
}
