package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum LivenessStatus {
    PASSED,
    UNKNOWN
}
