/*
 * Configures a license from a BLE wrapper, which is handed to the base class, and reports a fixed
 * API version string.
 */
package com.ralnevio.facesdk.configuration;

import com.ralnevio.common.ble.BLEWrapper;
import com.ralnevio.common.config.LicenseConfig;

/**
 * Class to configure BLE initialization process
 */
public class InitializationBleDeviceConfiguration extends LicenseConfig {

    public InitializationBleDeviceConfiguration(BLEWrapper bleWrapper) {
        super(bleWrapper);
    }

    @Override
    public String getApiVersion() {
        return "7.1.3897";
    }
}
