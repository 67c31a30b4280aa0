package com.ralnevio.common.enums;

/**
 * Camera facing; the order follows the Camera facing constants (back 0, front 1).
 */
public enum RegCameraType {
    BACK,
    FRONT
}
