/*
 * Abstract contract for one PD connection. Its public methods let apps connect, disconnect or
 * forget the device, read its scan data (name, address, bond, pairing mode, RSSI, range) and
 * connection state, and register UI or background listeners that receive onChanged and,
 * optionally, onConnectionError. Its protected methods give package code the handler,
 * communication queue and both command factories. They also let that code store the identified
 * device and mark an operation as running or done.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandFactory;
import com.assaabloy.stg.android.util.MacAddress;

/**
 * A CLIQ programming device (PD) seen by the scanner or remembered from before.
 */
public abstract class BleCliqPdConnection {

    public interface Listener {
        void onChanged(BleCliqPdConnection connection);

        /**
         * The default does nothing, so a listener that only tracks changes need not override it.
         */
        default void onConnectionError(BleCliqPdConnection connection, BleCliqPdConnectionError error) {
        }
    }

    public abstract boolean connect();

    public abstract boolean disconnect();

    public abstract void disconnectAndForget();

    public abstract BleCliqPd getDevice();

    public abstract BleCliqPd requireDevice();

    public abstract boolean hasDevice();

    public abstract String getBleName();

    public abstract MacAddress getMacAddress();

    public abstract boolean isBonded();

    public abstract BleCliqPairingMode getPairingMode();

    public abstract int getRssi();

    public abstract boolean refreshRssi();

    public abstract BleCliqConnectionState getState();

    public abstract boolean isInRange();

    public abstract boolean isOperationRunning();

    public abstract void registerUiListener(Listener listener);

    public abstract void unregisterUiListener(Listener listener);

    public abstract void registerBackgroundListener(Listener listener);

    public abstract void unregisterBackgroundListener(Listener listener);

    /**
     * Blocking listeners are protected, so only subclasses and package code can register them,
     * unlike the UI and background ones.
     */
    protected abstract void registerBlockingListener(Listener listener);

    protected abstract void unregisterBlockingListener(Listener listener);

    protected abstract Handler getHandler();

    protected abstract BleCliqCommunicationQueue getCommunicationQueue();

    protected abstract CliqAsicCommandFactory getAsicCommandFactory();

    protected abstract CliqBleCommandFactory getBleCommandFactory();

    protected abstract void setDevice(BleCliqPd pd);

    protected abstract boolean setOperationIsRunning();

    protected abstract void setOperationIsDone();
}
