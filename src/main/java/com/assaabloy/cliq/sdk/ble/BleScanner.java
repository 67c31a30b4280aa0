package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.le.ScanFilter;

import java.util.Collection;

/**
 * A BLE scanner layer; each layer passes on to the one below.
 */
interface BleScanner {
    void setFilters(Collection<ScanFilter> filters);

    void startScan(ScanIntensity intensity);

    void stopScan();
}
