/*
 * Each instance holds either the licence bytes or a BLE device, depending on which constructor the
 * subclass calls. getLicense prefers the device and asks it again on every call.
 */
package com.ralnevio.common.config;

import com.ralnevio.common.ble.BLEWrapper;

/**
 * The licence an SDK is initialized with: its bytes, or the BLE device that holds it.
 */
public abstract class LicenseConfig {
    private final byte[] license;
    private final BLEWrapper bleWrapper;
    private boolean licenseUpdate;

    protected LicenseConfig(byte[] license) {
        this.license = license;
        this.bleWrapper = null;
    }

    protected LicenseConfig(BLEWrapper bleWrapper) {
        this.license = null;
        this.bleWrapper = bleWrapper;
    }

    public byte[] getLicense() {
        // For a BLE-backed config, the device is asked for the licence on each call, so the result
        // is not stored here.
        return bleWrapper != null ? bleWrapper.getLicense() : license;
    }

    public boolean isLicenseUpdate() {
        return licenseUpdate;
    }

    public void setLicenseUpdate(Boolean licenseUpdate) {
        // A null Boolean counts as false, so unboxing cannot throw.
        this.licenseUpdate = licenseUpdate != null && licenseUpdate;
    }

    public abstract String getApiVersion();
}
