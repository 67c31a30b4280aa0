package com.ralnevio.facesdk.enums;

/**
 * Kinds of liveness check: active (head turns) or passive.
 */
public enum LivenessType {
    ACTIVE,
    PASSIVE
}
