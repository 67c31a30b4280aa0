/*
 * Holds a connected BleDevice; only code in the gatt package can construct it.
 */
package com.ixreno.ethelesdk.gatt;

import com.clj.fastble.data.BleDevice;

public class DeviceHolder {

    public BleDevice device;

    DeviceHolder() {
    }

}
