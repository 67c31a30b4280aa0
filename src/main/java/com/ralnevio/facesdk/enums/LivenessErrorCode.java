/*
 * Codes that a LivenessErrorException carries; when no message is given, the exception's message
 * is the constant's name.
 */
package com.ralnevio.facesdk.enums;

/**
 * Why a liveness check failed.
 */
public enum LivenessErrorCode {
    API_CALL_FAILED,
    APPLICATION_INACTIVE,
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION,
    CANCELLED,
    CONTEXT_IS_NULL,
    IN_PROGRESS_ALREADY,
    NOT_INITIALIZED,
    NO_LICENSE,
    PROCESSING_FRAME_FAILED,
    PROCESSING_TIMEOUT,
    SESSION_START_FAILED
}
