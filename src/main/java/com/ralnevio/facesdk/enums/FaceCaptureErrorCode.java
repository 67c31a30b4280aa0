/*
 * Codes that a FaceCaptureException carries; its message falls back to the constant's name when
 * none is given.
 */
package com.ralnevio.facesdk.enums;

/**
 * Why a face capture failed.
 */
public enum FaceCaptureErrorCode {
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION,
    CANCEL,
    CONTEXT_IS_NULL,
    IN_PROGRESS_ALREADY,
    NOT_INITIALIZED,
    SESSION_START_FAILED,
    TIMEOUT
}
