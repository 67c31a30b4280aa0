/*
 * Callbacks for scan start, scan stop, each result, and a failure with its error code.
 */
package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.le.ScanResult;

interface ScanListener {
    void onScanStarted();

    void onScanStopped();

    void onScanResult(ScanResult result);

    void onScanFailed(int errorCode);
}
