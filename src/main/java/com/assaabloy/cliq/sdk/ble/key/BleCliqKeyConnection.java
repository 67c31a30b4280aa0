/*
 * Abstract handle on one CLIQ key's BLE connection, through which the app connects, disconnects,
 * forgets the key and reads its name, address, signal strength, pairing mode and state. Listener
 * callbacks report changes, connection errors and cylinder open results. Separate UI, background
 * and protected blocking registrations let different parties watch the same connection. Operations
 * take the running flag with setOperationIsRunning and clear it with setOperationIsDone, and reach
 * the key through the handler, the communication queue and the ASIC command factory.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqGattHandler;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.stg.android.util.MacAddress;

/**
 * A CLIQ key seen by the scanner or remembered from before: connect to it, follow its state and
 * run operations on it.
 */
public abstract class BleCliqKeyConnection {

    public interface Listener {
        void onChanged(BleCliqKeyConnection connection);

        /**
         * These two callbacks have empty defaults, so a listener that only tracks changes need not
         * implement the error and open-result callbacks.
         */
        default void onConnectionError(BleCliqKeyConnection connection, BleCliqKeyConnectionError error) {
        }

        default void onCylinderOpenResultReceived(BleCliqKeyConnection connection, BleCliqCylinderOpenResult result) {
        }
    }

    public interface ForgetListener {
        void onForgetSuccess(BleCliqKeyConnection connection);

        /**
         * Reports why disconnectAndForget could not forget the key, carrying a
         * BleCliqKeyForgetError.
         */
        void onForgetFailure(BleCliqKeyConnection connection, BleCliqKeyForgetError error);
    }

    public abstract boolean connect();

    public abstract boolean disconnect();

    /** Disconnects, removes the bond in the key unless skipped, and forgets the key. */
    public abstract boolean disconnectAndForget(boolean skipUnbond, ForgetListener listener);

    /** The identified key, or null before identification. */
    public abstract BleCliqKey getDevice();

    public abstract BleCliqKey requireDevice();

    public abstract boolean hasDevice();

    public abstract String getBleName();

    public abstract MacAddress getMacAddress();

    public abstract BleCliqPairingMode getPairingMode();

    public abstract int getRssi();

    public abstract boolean refreshRssi();

    public abstract BleCliqConnectionState getState();

    public abstract boolean isBonded();

    public abstract boolean isInOadMode();

    public abstract boolean isInRange();

    public abstract boolean isOperationRunning();

    public abstract BleCliqGattHandler getGattHandler();

    /**
     * Sets where the OAD GATT events go while a firmware operation runs.
     */
    public abstract void setFwUpgradeGattHelper(FwUpgradeGattHelper helper);

    public abstract void setOad(boolean isOad);

    public abstract void registerUiListener(Listener listener);

    public abstract void unregisterUiListener(Listener listener);

    public abstract void registerBackgroundListener(Listener listener);

    public abstract void unregisterBackgroundListener(Listener listener);

    protected abstract void registerBlockingListener(Listener listener);

    protected abstract void unregisterBlockingListener(Listener listener);

    protected abstract Handler getHandler();

    protected abstract BleCliqCommunicationQueue getCommunicationQueue();

    protected abstract CliqAsicCommandFactory getAsicCommandFactory();

    protected abstract void setDevice(BleCliqKey device);

    /** Marks an operation as running; false when one already runs. */
    protected abstract boolean setOperationIsRunning();

    /**
     * Clears the flag that setOperationIsRunning set, so that a later operation can take it.
     */
    protected abstract void setOperationIsDone();
}
