package com.ralnevio.common.ble;

/**
 * A connected BLE licence device: it hands out the licence it holds.
 */
public interface BLEWrapper {
    byte[] getLicense();
}
