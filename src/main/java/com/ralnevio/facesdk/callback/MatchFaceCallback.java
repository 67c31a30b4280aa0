package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;

/**
 * Result of a face matching request.
 */
public interface MatchFaceCallback {
    void onFaceMatched(MatchFacesResponse response);
}
