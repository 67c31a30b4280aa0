/*
 * Lets a subclass react to the Bluetooth adapter turning on or off, by registering itself for
 * adapter state broadcasts on the application context.
 */
package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Calls onBleEnabled/onBleDisabled when the Bluetooth adapter is turned on or off.
 */
public abstract class BleStateReceiver extends BroadcastReceiver {
    private volatile Runnable unregisterAction = () -> {
    };

    public void register(Context context) {
        Context appContext = context.getApplicationContext();
        // The action resets itself to a no-op before unregistering, so a second unregister call
        // does nothing instead of unregistering twice.
        unregisterAction = () -> {
            unregisterAction = () -> {
            };
            appContext.unregisterReceiver(this);
        };
        ContextCompat.registerReceiver(appContext, this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                ContextCompat.RECEIVER_EXPORTED);
    }

    public void unregister() {
        unregisterAction.run();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as ERROR, and the turning-on and turning-off states match neither
        // branch, so only the final ON and OFF states reach the callbacks.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            onBleEnabled();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            onBleDisabled();
        }
    }

    protected abstract void onBleEnabled();

    protected abstract void onBleDisabled();
}
