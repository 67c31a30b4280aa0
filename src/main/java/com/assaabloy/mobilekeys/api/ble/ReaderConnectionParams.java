/*
 * GATT connection settings for reader sessions, supplied as ConnectionOptions. Timeouts and MTU
 * negotiation change through setters without range checks, so zero or negative values pass through
 * unchanged. Auto-connect, transport, connection priority and the EOT payload are fixed.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;

import app.ble.session.ConnectionOptions;

/** GATT connection settings of reader sessions; times in milliseconds. */
public class ReaderConnectionParams implements ConnectionOptions {
    /**
     * Defaults: no MTU negotiation, 2000 ms to connect, 500 ms per APDU, 100 ms per APDU fragment,
     * 5000 ms to disconnect.
     */
    private boolean negotiateMtu = false;
    private int connectionTimeout = 2000;
    private int apduTimeout = 500;
    private int apduFragmentTimeout = 100;
    private int disconnectionTimeout = 5000;

    public boolean getNegotiateMtu() {
        return negotiateMtu;
    }

    public void setNegotiateMtu(boolean negotiateMtu) {
        this.negotiateMtu = negotiateMtu;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getApduTimeout() {
        return apduTimeout;
    }

    public void setApduTimeout(int apduTimeout) {
        this.apduTimeout = apduTimeout;
    }

    public int getApduFragmentTimeout() {
        return apduFragmentTimeout;
    }

    public void setApduFragmentTimeout(int apduFragmentTimeout) {
        this.apduFragmentTimeout = apduFragmentTimeout;
    }

    public int getDisconnectionTimeout() {
        return disconnectionTimeout;
    }

    public void setDisconnectionTimeout(int disconnectionTimeout) {
        this.disconnectionTimeout = disconnectionTimeout;
    }

    @Override
    public boolean shouldNegotiateMtu() {
        return negotiateMtu;
    }

    @Override
    public boolean autoConnect() {
        return false;
    }

    @Override
    public int transportFlags() {
        return BluetoothDevice.TRANSPORT_AUTO;
    }

    @Override
    public int getConnectionPriority() {
        return 0;
    }

    @Override
    public byte[] getEotPayload() {
        // A new empty array on each call, so no caller can change what others receive.
        return new byte[0];
    }
}
