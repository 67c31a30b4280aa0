/*
 * Bluetooth LE UUIDs for the lock's GATT service and its notify and write characteristics, plus
 * the 30000 ms scan timeout.
 */
package com.ixreno.ethelesdk.gatt;

public class BleConstants {

    public static String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";

    public static String NOTIFY_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    public static String WRITE_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    public static int SCAN_TIMEOUT_MS = 30 * 1000; // ms

}
