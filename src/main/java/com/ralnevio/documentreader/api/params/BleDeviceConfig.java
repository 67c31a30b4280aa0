package com.ralnevio.documentreader.api.params;

import com.ralnevio.common.ble.BLEWrapper;

/**
 * Reader initialization whose licence comes from a BLE device.
 */
public class BleDeviceConfig extends BaseDocReaderConfig {
    private final BLEWrapper bleWrapper;

    public BleDeviceConfig(BLEWrapper bleWrapper) {
        this.bleWrapper = bleWrapper;
    }

    public BLEWrapper getBleWrapper() {
        return bleWrapper;
    }
}
