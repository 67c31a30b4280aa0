package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.detection.response.DetectFacesResponse;

/**
 * Called when detect faces complete
 */
public interface DetectFacesCallback {
    /**
     * A callback with result of faces detection call
     * @param response Response data
     */
    void onFacesDetected(DetectFacesResponse response);
}
