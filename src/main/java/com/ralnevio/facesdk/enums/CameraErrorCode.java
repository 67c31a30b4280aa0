package com.ralnevio.facesdk.enums;

/**
 * Why the capture screen could not use the camera.
 */
public enum CameraErrorCode {
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION
}
