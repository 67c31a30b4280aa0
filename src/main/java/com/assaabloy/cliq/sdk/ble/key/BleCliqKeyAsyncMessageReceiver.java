/*
 * Listens for the local broadcasts BleCliqKeyMessageCallback sends and turns each back into a
 * typed command or response for a subclass. A subclass calls register to start receiving both
 * actions and unregister to stop. For each broadcast, onReceive reads the MAC address and the
 * bytes from the intent extras, parses them, and calls onCommandReceived or onResponseReceived.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.MacAddress;

/**
 * Receives what BleCliqKeyMessageCallback dispatches, on the main thread.
 */
public abstract class BleCliqKeyAsyncMessageReceiver extends BroadcastReceiver {
    private final LocalBroadcastManager broadcastManager;

    public BleCliqKeyAsyncMessageReceiver(Context context) {
        // The application context keeps the receiver from holding on to an activity, and register
        // and unregister must both go through this same manager.
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public void register() {
        IntentFilter filter = new IntentFilter(BleCliqKeyMessageCallback.ACTION_COMMAND);
        filter.addAction(BleCliqKeyMessageCallback.ACTION_RESPONSE);
        broadcastManager.registerReceiver(this, filter);
    }

    public void unregister() {
        broadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String address = intent.getStringExtra(BleCliqKeyMessageCallback.EXTRA_MAC_ADDRESS);
        byte[] bytes = intent.getByteArrayExtra(BleCliqKeyMessageCallback.EXTRA_BYTES);
        // An intent missing either extra is dropped without any callback.
        if (address == null || bytes == null) {
            return;
        }
        ImmutableByteArray value = new ImmutableByteArray(bytes);
        if (BleCliqKeyMessageCallback.ACTION_COMMAND.equals(intent.getAction())) {
            CliqBleCommand command = CliqBleCommand.fromBytes(value);
            // A null from fromBytes is dropped without a callback, and the same holds for
            // responses below.
            if (command != null) {
                onCommandReceived(new MacAddress(address), command);
            }
        } else {
            CliqBleResponse response = CliqBleResponse.fromBytes(value);
            if (response != null) {
                onResponseReceived(new MacAddress(address), response);
            }
        }
    }

    public abstract void onCommandReceived(MacAddress macAddress, CliqBleCommand command);

    public abstract void onResponseReceived(MacAddress macAddress, CliqBleResponse response);
}
