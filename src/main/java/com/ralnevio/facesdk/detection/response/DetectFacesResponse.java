package com.ralnevio.facesdk.detection.response;

/**
 * TODO
 */
public class DetectFacesResponse {
}
