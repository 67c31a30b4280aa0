/*
 * Turns a key's unsolicited commands and responses into local broadcasts, one action per kind,
 * each carrying the key's MAC address as text and the raw bytes. BleCliqKeyAsyncMessageReceiver
 * filters on the same action names, reads the same extras and parses the bytes back. The constants
 * here and that receiver's parsing must therefore stay in step.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.android.util.MacAddress;

/**
 * Passes the commands and responses a key sends on its own to the app's receivers, as local
 * broadcasts (see BleCliqKeyAsyncMessageReceiver).
 */
public class BleCliqKeyMessageCallback {
    /**
     * These names are package-private so the receiver in this package can build its filter and
     * read the extras with the same strings.
     */
    static final String ACTION_COMMAND = "BleCliqKeyMessageCallback.ACTION_COMMAND";
    static final String ACTION_RESPONSE = "BleCliqKeyMessageCallback.ACTION_RESPONSE";
    static final String EXTRA_MAC_ADDRESS = "BleCliqKeyMessageCallback.EXTRA_MAC_ADDRESS";
    static final String EXTRA_BYTES = "BleCliqKeyMessageCallback.EXTRA_BYTES";

    private final LocalBroadcastManager broadcastManager;

    public BleCliqKeyMessageCallback(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public void dispatch(MacAddress macAddress, CliqBleCommand command) {
        send(ACTION_COMMAND, macAddress, command.toBytes().getRaw());
    }

    public void dispatch(MacAddress macAddress, CliqBleResponse response) {
        send(ACTION_RESPONSE, macAddress, response.toBytes().getRaw());
    }

    private void send(String action, MacAddress macAddress, byte[] bytes) {
        broadcastManager.sendBroadcast(new Intent(action)
                .putExtra(EXTRA_MAC_ADDRESS, macAddress.toString())
                .putExtra(EXTRA_BYTES, bytes));
    }
}
