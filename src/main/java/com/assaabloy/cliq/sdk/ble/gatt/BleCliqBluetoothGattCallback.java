/*
 * Turns Android GATT callbacks into calls on a Listener, wrapping characteristics, descriptors and
 * services in handle objects and converting raw status integers to enum values. Each event is
 * logged at debug level before it is routed. Failed characteristic reads and writes are logged and
 * dropped, and a failed RSSI read is dropped. A failed MTU change, a failed service discovery, an
 * empty service list, a GATT_ERROR connection status and most failed descriptor writes end in
 * onFatalError. Descriptor-write statuses are split further so the listener can react separately
 * to a stale service cache or to missing encryption.
 */
package com.assaabloy.cliq.sdk.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.assaabloy.cliq.sdk.ble.ConnectionGattStatus;
import com.assaabloy.cliq.sdk.ble.GeneralGattStatus;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.assaabloy.cliq.sdk.ble.ConnectionGattStatus.GATT_ERROR;
import static com.assaabloy.cliq.sdk.ble.GeneralGattStatus.GATT_INSUF_AUTHENTICATION;
import static com.assaabloy.cliq.sdk.ble.GeneralGattStatus.GATT_INSUF_ENCRYPTION;
import static com.assaabloy.cliq.sdk.ble.GeneralGattStatus.GATT_INVALID_HANDLE;
import static com.assaabloy.cliq.sdk.ble.GeneralGattStatus.GATT_SUCCESS;
import static com.assaabloy.cliq.sdk.ble.GeneralGattStatus.fromInt;
import static java.util.Locale.ROOT;

public class BleCliqBluetoothGattCallback extends BluetoothGattCallback {

    /**
     * Receives the translated events. onFatalError is shared by every unrecoverable status below.
     */
    public interface Listener {

        void onCharacteristicChanged(CharacteristicHandle characteristicHandle, ImmutableByteArray value);

        void onCharacteristicRead(CharacteristicHandle characteristicHandle, ImmutableByteArray value);

        void onCharacteristicWrite(CharacteristicHandle characteristicHandle);

        void onConnectionStateChange(int newState);

        void onDescriptorWrite(DescriptorHandle descriptorHandle);

        void onFatalError();

        void onGattCacheInvalid();

        void onInsufficientEncryption();

        void onMtuChanged(int mtu);

        void onReadRemoteRssi(int rssi);

        void onServicesDiscovered(List<ServiceHandle> serviceHandles);
    }

    private final Logger logger = new Logger(this, "BleCliqBluetoothGattCal");

    private final Listener listener;

    public BleCliqBluetoothGattCallback(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCharacteristicChanged(
            final BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic
    ) {
        final CharacteristicHandle characteristicHandle = new CharacteristicHandle(characteristic);
        final ImmutableByteArray value = new ImmutableByteArray(characteristic.getValue());
        logger.debug(String.format(
                "onCharacteristicChanged(gatt=%s, characteristic=%s) %s",
                gatt,
                AttributeHandles.toLogString(characteristicHandle),
                value
        ));
        // Notifications carry no status, so every change is passed on.
        listener.onCharacteristicChanged(characteristicHandle, value);
    }

    @Override
    public void onCharacteristicRead(
            final BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic,
            final int statusInt
    ) {
        final CharacteristicHandle characteristicHandle = new CharacteristicHandle(characteristic);
        final ImmutableByteArray value = new ImmutableByteArray(characteristic.getValue());
        final GeneralGattStatus status = fromInt(statusInt);
        logger.debug(String.format(
                "onCharacteristicRead(gatt=%s, characteristic=%s, status=%s) %s",
                gatt,
                AttributeHandles.toLogString(characteristicHandle),
                status,
                value
        ));

        // A failed read is only logged. The listener gets no call, so whoever started the read
        // must rely on its own timeout.
        if (status == GATT_SUCCESS) {
            listener.onCharacteristicRead(characteristicHandle, value);
        } else {
            logger.warning(String.format("Unexpected status %s. Ignoring...", status));
        }
    }

    @Override
    public void onCharacteristicWrite(
            final BluetoothGatt gatt,
            final BluetoothGattCharacteristic characteristic,
            final int statusInt
    ) {
        final CharacteristicHandle characteristicHandle = new CharacteristicHandle(characteristic);
        final GeneralGattStatus status = fromInt(statusInt);
        logger.debug(String.format(
                "onCharacteristicWrite(gatt=%s, characteristic=%s, status=%s)",
                gatt,
                AttributeHandles.toLogString(characteristicHandle),
                status
        ));
        // As with reads, a failed write produces no listener call.
        if(status == GATT_SUCCESS) {
            listener.onCharacteristicWrite(characteristicHandle);
        } else {
            logger.warning(String.format("Unexpected status %s. Ignoring...", status));
        }
    }

    @Override
    public void onConnectionStateChange(
            final BluetoothGatt gatt,
            final int statusInt,
            final int newState
    ) {
        final ConnectionGattStatus status = ConnectionGattStatus.fromInt(statusInt);
        logger.debug(String.format(
                "onConnectionStateChange(gatt=%s, status=%s, newState=%s)",
                gatt,
                status,
                newState
        ));
        // Only GATT_ERROR is fatal. Any other status, success or not, is passed on as a plain
        // state change carrying newState.
        if (status == GATT_ERROR) {
            listener.onFatalError();
        } else {
            listener.onConnectionStateChange(newState);
        }
    }

    @Override
    public void onDescriptorWrite(
            final BluetoothGatt gatt,
            final BluetoothGattDescriptor descriptor,
            final int statusInt
    ) {
        final DescriptorHandle descriptorHandle = new DescriptorHandle(descriptor);
        final GeneralGattStatus status = fromInt(statusInt);
        logger.debug(String.format(
                "onDescriptorWrite(gatt=%s, descriptor=%s, status=%s)",
                gatt,
                AttributeHandles.toLogString(descriptorHandle),
                status
        ));
        // Checks run in this order: success; an invalid handle, treated as a stale service cache;
        // insufficient authentication, which is fatal; insufficient encryption, passed on
        // separately; and any other status, which is fatal.
        if(status == GATT_SUCCESS) {
            listener.onDescriptorWrite(descriptorHandle);
        } else if(status == GATT_INVALID_HANDLE) {
            logger.warning("Invalid GATT handle. Assuming that the service cache is stale");
            listener.onGattCacheInvalid();
        } else if(status == GATT_INSUF_AUTHENTICATION) {
            logger.error("Insufficient authentication! Not paired yet?");
            listener.onFatalError();
        } else if(status == GATT_INSUF_ENCRYPTION) {
            listener.onInsufficientEncryption();
        } else {
            logger.error(String.format("Unexpected status %s.", status));
            listener.onFatalError();
        }
    }

    @Override
    public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int statusInt) {
        final GeneralGattStatus status = fromInt(statusInt);
        logger.debug(String.format(ROOT,
                "onMtuChanged(gatt=%s, mtu=%d, status=%s)",
                gatt,
                mtu,
                status
        ));
        // Unlike a failed characteristic read or write, a failed MTU change is fatal.
        if (status == GATT_SUCCESS) {
            listener.onMtuChanged(mtu);
        } else {
            logger.warning("Invalid gatt status.");
            listener.onFatalError();
        }
    }

    @Override
    public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int statusInt) {
        final GeneralGattStatus status = fromInt(statusInt);
        logger.debug(String.format(ROOT,
                "onReadRemoteRssi(gatt=%s, rssi=%d, status=%s)",
                gatt,
                rssi,
                status
        ));
        // A failed RSSI read is neither reported nor logged as a warning.
        if (status == GATT_SUCCESS) {
            listener.onReadRemoteRssi(rssi);
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int statusInt) {
        final GeneralGattStatus status = fromInt(statusInt);
        logger.debug(String.format("onServicesDiscovered(gatt=%s, status=%s)", gatt, status));
        // Discovery failure is fatal and stops before getServices is read.
        if (status != GATT_SUCCESS) {
            logger.warning("Invalid gatt status.");
            listener.onFatalError();
            return;
        }

        final List<BluetoothGattService> services = gatt.getServices();
        // An empty service list after a successful discovery is also fatal.
        if (services.isEmpty()) {
            logger.assertion("Device had no services!");
            listener.onFatalError();
            return;
        }

        final List<ServiceHandle> serviceHandles = new ArrayList<>(services.size());

        final StringBuilder logMessageBuilder = new StringBuilder(String.format(
                Locale.ROOT,
                "Discovered %d services:",
                services.size()
        ));

        // Each service is wrapped once, in getServices order. Its handle goes into both the
        // listener's list and one multi-line info log entry, which is written before the listener
        // is called.
        for (final BluetoothGattService s : services) {
            final ServiceHandle serviceHandle = new ServiceHandle(s);
            serviceHandles.add(serviceHandle);

            logMessageBuilder
                    .append('\n')
                    .append(AttributeHandles.toLogString(serviceHandle));
        }

        logger.info(logMessageBuilder.toString());
        listener.onServicesDiscovered(serviceHandles);
    }
}
