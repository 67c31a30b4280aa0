/*
 * Single-method callback that delivers a finished MatchFacesResponse through onMatchFacesResponse.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;

public interface MatchFacesCallback {
    void onMatchFacesResponse(MatchFacesResponse matchFacesResponse);
}
