/*
 * Codes that a MatchFacesException carries; MatchFacesDetectionBuilder.setError also uses them for
 * a single image.
 */
package com.ralnevio.facesdk.enums;

/**
 * Why face matching failed.
 */
public enum MatchFacesErrorCode {
    API_CALL_FAILED,
    CONTEXT_IS_NULL,
    FACE_ALIGNER_FAILED,
    FACE_NOT_DETECTED,
    IMAGES_COUNT_LIMIT_EXCEEDED,
    IMAGE_EMPTY,
    LANDMARKS_NOT_DETECTED,
    NO_LICENSE,
    PROCESSING_FAILED
}
