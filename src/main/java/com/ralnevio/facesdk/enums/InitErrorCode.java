package com.ralnevio.facesdk.enums;

/**
 * Why the face SDK initialization failed.
 */
public enum InitErrorCode {
    BAD_LICENSE,
    CONTEXT_IS_NULL,
    INTERNAL_CORE_ERROR,
    IN_PROGRESS_ALREADY,
    LICENSE_IS_NULL,
    MISSING_CORE,
    RESOURCE_DAT_ABSENT,
    UNAVAILABLE
}
