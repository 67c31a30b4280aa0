/*
 * Names the fields Constants.parseScanData can pull from BLE advertising data.
 */
package co.za.ralvivel.common;

public class NEOCOM {
    public enum ScanDataType {
        DeviceType,
        HardwareID,
        MAC,
        IncompleteUUIDList
    }
}
