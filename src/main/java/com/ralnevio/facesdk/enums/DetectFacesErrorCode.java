package com.ralnevio.facesdk.enums;

/**
 * Why a face detection request failed.
 */
public enum DetectFacesErrorCode {
    CONTEXT_IS_NULL,
    REQUEST_FAILED
}
