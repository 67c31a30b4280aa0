package com.ralnevio.facesdk.api;

/**
 * Receives a person database reply once the call completes.
 */
public interface PersonDbResultCallback {
    void onPersonDbResult(PersonDbResponse response);
}
