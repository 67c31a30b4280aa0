/*
 * A descriptor address built on a CharacteristicHandle and found on the BluetoothGatt each time it
 * is used; write returns false when the service, characteristic or descriptor is missing.
 */
package com.assaabloy.cliq.sdk.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.stg.android.util.ImmutableByteArray;

import java.util.UUID;

/**
 * Names a descriptor by its characteristic and its own UUID.
 */
public final class DescriptorHandle {
    private final CharacteristicHandle characteristicHandle;
    private final UUID uuid;

    public DescriptorHandle(CharacteristicHandle characteristicHandle, UUID uuid) {
        this.characteristicHandle = characteristicHandle;
        this.uuid = uuid;
    }

    public DescriptorHandle(BluetoothGattDescriptor descriptor) {
        // Walks up from a live descriptor to its characteristic and service, giving a handle equal
        // to the matching constant.
        this(new CharacteristicHandle(descriptor.getCharacteristic()), descriptor.getUuid());
    }

    public CharacteristicHandle getCharacteristicHandle() {
        return characteristicHandle;
    }

    public boolean isAvailable(BluetoothGatt gatt) {
        return find(gatt) != null;
    }

    @SuppressWarnings("deprecation")
    public boolean write(BluetoothGatt gatt, ImmutableByteArray value) {
        BluetoothGattDescriptor descriptor = find(gatt);
        // setValue must come first because the deprecated writeDescriptor sends the value stored
        // on the descriptor.
        return descriptor != null && descriptor.setValue(value.getRaw()) && gatt.writeDescriptor(descriptor);
    }

    private BluetoothGattDescriptor find(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = characteristicHandle.find(gatt);
        return characteristic == null ? null : characteristic.getDescriptor(uuid);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both the descriptor UUID and the whole characteristic path match.
        return o instanceof DescriptorHandle && ((DescriptorHandle) o).uuid.equals(uuid)
                && ((DescriptorHandle) o).characteristicHandle.equals(characteristicHandle);
    }

    @Override
    public int hashCode() {
        return 31 * characteristicHandle.hashCode() + uuid.hashCode();
    }

    @Override
    public String toString() {
        // Prints as service UUID/characteristic UUID/descriptor UUID.
        return characteristicHandle + "/" + uuid;
    }
}
