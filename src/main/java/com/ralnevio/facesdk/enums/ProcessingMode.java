package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum ProcessingMode {
    OFFLINE,
    ONLINE
}
