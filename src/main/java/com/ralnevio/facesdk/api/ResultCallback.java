/*
 * Single-method callback that delivers a liveness API result to the caller.
 */
package com.ralnevio.facesdk.api;

public interface ResultCallback {
    void onResult(LivenessApiResult result);
}
