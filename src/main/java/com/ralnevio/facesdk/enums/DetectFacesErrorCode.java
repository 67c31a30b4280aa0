package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum DetectFacesErrorCode {
    CONTEXT_IS_NULL,
    REQUEST_FAILED
}
