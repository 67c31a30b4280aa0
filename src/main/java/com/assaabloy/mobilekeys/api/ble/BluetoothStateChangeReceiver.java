/*
 * Relays each Bluetooth adapter state broadcast to a Kotlin callback while registered. register
 * and unRegister use the Context given at construction, not the one passed to onReceive.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Tells the listener each new state of the Bluetooth adapter (BluetoothAdapter.STATE_*). */
public class BluetoothStateChangeReceiver extends BroadcastReceiver {
    private final Function1<? super Integer, Unit> listener;
    private final Context context;

    public BluetoothStateChangeReceiver(Function1<? super Integer, Unit> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void register() {
        context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Call only after register, once per registration; Android throws IllegalArgumentException for
     * a receiver that is not registered.
     */
    public void unRegister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a state extra reaches the listener as BluetoothAdapter.ERROR.
        listener.invoke(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
    }
}
