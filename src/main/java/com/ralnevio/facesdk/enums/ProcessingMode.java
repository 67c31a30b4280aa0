package com.ralnevio.facesdk.enums;

/**
 * Where face matching runs: on the device core or through the service.
 */
public enum ProcessingMode {
    OFFLINE,
    ONLINE
}
