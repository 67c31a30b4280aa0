package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum CameraErrorCode {
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION
}
