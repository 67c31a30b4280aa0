package com.ralnevio.facesdk.enums;

/**
 * Outcome of a liveness check.
 */
public enum LivenessStatus {
    PASSED,
    UNKNOWN
}
