package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.detection.response.DetectFacesResponse;

/**
 * Result of a face detection request.
 */
public interface DetectFacesCompletion {
    void onDetectFacesCompleted(DetectFacesResponse response);
}
