/*
 * Declares one call that takes a face detection request and returns its response directly.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.detection.request.DetectFacesRequest;
import com.ralnevio.facesdk.detection.response.DetectFacesResponse;

/**
 * @hide
 */
public interface FaceDetectionApi {

    DetectFacesResponse detectFaces(DetectFacesRequest request);
}
