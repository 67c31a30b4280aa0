/*
 * Wraps the GATT connection to one BluetoothDevice. connect opens a BluetoothGatt over LE and
 * stores it, and the other methods forward to it or to the handle objects. Several of them return
 * false when no connection is stored or the platform call fails. Everything runs on the calling
 * thread, so enableNotification can block for seconds while it waits for the notification
 * descriptor. closeGatt releases the connection and clears the field.
 */
package com.assaabloy.cliq.sdk.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wrapper around the android BluetoothGatt class.
 * GATT operations are run directly on whichever thread is calling.
 */

public class BleCliqGattHandler {

    private final Logger logger = new Logger(this, "BleCliqGattHandler");

    private final BluetoothDevice device;

    private BluetoothGatt gatt;

    public BleCliqGattHandler(final BluetoothDevice device) {
        this.device = device;
    }

    private boolean writeNotifyDescriptor(final CharacteristicHandle characteristicHandle) {
        final DescriptorHandle notifyDescriptorHandle =
                characteristicHandle.getDescriptorHandle(AttributeHandles.CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR_UUID);
        // Ten retries with 200 ms sleeps: the descriptor is checked up to 11 times, blocking the
        // thread for about 2 seconds in total before giving up.
        int numberOfTries = 10;

        // The descriptor may not be available at once, so retry a few times.
        while (!notifyDescriptorHandle.isAvailable(gatt)) {
            if (numberOfTries == 0) {
                logger.warning("Notify descriptor was null!");
                return false;
            }

            logger.warning("Notify descriptor was null! Retrying...");

            sleepQuietly(200);
            --numberOfTries;
        }

        // Writing ENABLE_NOTIFICATION_VALUE to the client characteristic configuration descriptor
        // turns notifications on at the remote side.
        return notifyDescriptorHandle.write(gatt, new ImmutableByteArray(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
    }

    public void closeGatt() {
        logger.debug("closeGatt()");
        if(gatt != null) {
            gatt.close();
            // Cleared so that later calls such as disconnect, discoverServices or requestMtu see
            // no connection and return false.
            gatt = null;
        }
    }

    public boolean connect(
            final Context context,
            final BluetoothGattCallback callback
    ) {
        // Any earlier connection is closed first, so this wrapper keeps at most one client open.
        if (gatt != null) {
            gatt.close();
        }

        gatt = createGatt(context, callback);

        // connectGatt can return null, which is reported as failure.
        return gatt != null;
    }

    public boolean createBond() {
        return device.createBond();
    }

    public boolean disconnect() {
        if(gatt == null) {
            return false;
        } else {
            gatt.disconnect();
            return true;
        }
    }

    public boolean discoverServices() {
        return gatt != null && gatt.discoverServices();
    }

    public boolean enableNotification(final CharacteristicHandle characteristicHandle) {
        // The local subscription is set first, and the remote descriptor is written only if that
        // succeeds.
        if (setLocalNotification(characteristicHandle)) {
            if (writeNotifyDescriptor(characteristicHandle)) {
                logger.debug("Notification was enabled.");
                return true;
            } else {
                logger.warning("Couldn't set notification remotely");
            }
        } else {
            logger.warning("Couldn't set notification locally");
        }

        return false;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean hasService(final ServiceHandle serviceHandle) {
        return serviceHandle.isAvailable(gatt);
    }

    public boolean isBonded() {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public boolean read(final CharacteristicHandle characteristicHandle) {
        return characteristicHandle.read(gatt);
    }

    public boolean readRemoteRssi() {
        return gatt != null && gatt.readRemoteRssi();
    }

    public void refreshGatt() {
        logger.debug(String.format("refreshGatt(gatt=[%s])", gatt));
        try {
            // refresh is not a public BluetoothGatt method, so it is looked up and invoked by
            // reflection; these failures are logged rather than thrown.
            Method localMethod = BluetoothGatt.class.getDeclaredMethod("refresh");
            localMethod.setAccessible(true);
            localMethod.invoke(gatt);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            logger.assertion("gatt.refresh() failed.", e);
        }
    }

    public boolean requestMtu(final int mtu) {
        return gatt != null && gatt.requestMtu(mtu);
    }

    public boolean setWriteType(final CharacteristicHandle characteristicHandle, final int writeType) {
        return characteristicHandle.setWriteType(gatt, writeType);
    }

    public boolean write(final CharacteristicHandle characteristicHandle, final ImmutableByteArray value) {
        return characteristicHandle.write(gatt, value);
    }

    /**
     * Encapsulates gatt creation over the LE transport.
     */
    private BluetoothGatt createGatt(
            final Context context,
            final BluetoothGattCallback callback
    ) {
        // autoConnect false asks for a direct connection, and TRANSPORT_LE forces Bluetooth Low
        // Energy rather than classic Bluetooth.
        return device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
    }

    private boolean setLocalNotification(final CharacteristicHandle characteristicHandle) {
        return characteristicHandle.setNotification(gatt, true);
    }

    private static void sleepQuietly(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            Logger.assertion("BleCliqGattHandler", "Sleep was interrupted", exception);
            // Restores the interrupt flag cleared by the exception so callers can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
