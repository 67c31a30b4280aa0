/*
 * Declares one face-matching operation, which takes a MatchFacesRequest with a
 * MatchFacesConfiguration and returns a MatchFacesResponse.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.configuration.MatchFacesConfiguration;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.request.MatchFacesRequest;

/**
 * @hide
 */
public interface MatchFacesService {
    MatchFacesResponse matchFaces(MatchFacesRequest request, MatchFacesConfiguration configuration);
}
