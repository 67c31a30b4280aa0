package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.enums.RegDeviceConfigType;

/**
 * The external scanner device the reader works with.
 */
public class RegDeviceConfig {
    public final RegDeviceConfigType type;

    public RegDeviceConfig(RegDeviceConfigType type) {
        this.type = type;
    }
}
