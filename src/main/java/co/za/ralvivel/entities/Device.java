/*
 * Package-private base record for a scanned BLE device: FastBle handle, name, address, RSSI and
 * type.
 */
package co.za.ralvivel.entities;

import com.clj.fastble.data.BleDevice;

class Device {


    public BleDevice BleDevice;
    public String DeviceName;
    public String DeviceAddress;
    public int RSSI;
    public int DeviceType;


}
