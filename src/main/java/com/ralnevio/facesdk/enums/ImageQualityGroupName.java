package com.ralnevio.facesdk.enums;

/**
 * Groups of face image quality characteristics.
 */
public enum ImageQualityGroupName {
    BACKGROUND,
    EYES_CHARACTERISTICS,
    FACE_QUALITY,
    HEAD_OCCLUSION,
    HEAD_SIZE_AND_POSITION,
    IMAGE_CHARACTERISTICS,
    POSE_AND_EXPRESSION,
    SHADOWS_AND_LIGHTNING
}
