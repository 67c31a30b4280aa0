package com.ralnevio.facesdk.api;

/**
 * Receives a face API response once the call completes.
 */
public interface FaceResultCallback2 {
    void onFaceResult(PersonDbResponse response);
}
