package com.ralnevio.documentreader.api.enums;

/**
 * External scanner devices the reader knows.
 */
public enum RegDeviceConfigType {
    DEVICE_7310
}
