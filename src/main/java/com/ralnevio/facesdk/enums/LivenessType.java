package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum LivenessType {
    ACTIVE,
    PASSIVE
}
