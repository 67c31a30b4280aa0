package com.ralnevio.facesdk.enums;

/**
 * Errors the face detection service reports.
 */
public enum DetectFacesBackendErrorCode {
    FACER_COMMAND_IS_NOT_SUPPORTED,
    FACER_COMMAND_PARAMS_READ_ERROR,
    FACER_IS_NOT_INITIALIZED,
    FACER_NO_LICENSE,
    FR_FACE_NOT_DETECTED
}
