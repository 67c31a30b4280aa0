/*
 * Three scan levels that a caller passes to a scanner layer's startScan.
 */
package com.assaabloy.cliq.sdk.ble;

public enum ScanIntensity {
    HIGH,
    MEDIUM,
    LOW
}
