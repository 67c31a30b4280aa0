/*
 * Wraps a service UUID so it can be compared, hashed, printed and looked up on a BluetoothGatt.
 */
package com.assaabloy.cliq.sdk.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * Names a GATT service by UUID, whether or not the connected device has it.
 */
public final class ServiceHandle {
    private final UUID uuid;

    public ServiceHandle(UUID uuid) {
        this.uuid = uuid;
    }

    public ServiceHandle(BluetoothGattService service) {
        // Keeps only the UUID of the live service, so the result equals a handle made from the
        // same UUID.
        this(service.getUuid());
    }

    public UUID getUuid() {
        return uuid;
    }

    public CharacteristicHandle getCharacteristicHandle(UUID characteristicUuid) {
        return new CharacteristicHandle(this, characteristicUuid);
    }

    public boolean isAvailable(BluetoothGatt gatt) {
        return find(gatt) != null;
    }

    BluetoothGattService find(BluetoothGatt gatt) {
        // A null gatt, e.g. before connecting, gives null, so isAvailable returns false instead of
        // throwing.
        return gatt == null ? null : gatt.getService(uuid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceHandle && ((ServiceHandle) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
