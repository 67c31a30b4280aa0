package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

/**
 * Result of a face capture.
 */
public interface FaceCaptureCallback {
    void onFaceCaptured(FaceCaptureResponse response);
}
