package com.assaabloy.cliq.sdk.ble.pd;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.assaabloy.cliq.sdk.core.TimeUtil;

/**
 * The registry of PD connections, under the name the manager uses.
 */
class BleCliqPdConnectionRegistry extends BleCliqPdConnectionManager3 {
    BleCliqPdConnectionRegistry(Context context, BluetoothAdapter adapter, Handler handler, TimeUtil timeUtil) {
        super(context, adapter, handler, timeUtil);
    }
}
