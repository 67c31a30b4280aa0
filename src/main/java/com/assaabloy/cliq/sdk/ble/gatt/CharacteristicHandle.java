/*
 * A characteristic address, made of a service UUID plus a characteristic UUID, that is looked up
 * afresh on a given BluetoothGatt for each operation. Reading, writing and enabling notification
 * return false without touching the GATT when the service or characteristic is absent. Otherwise
 * they report the Android call's own success.
 */
package com.assaabloy.cliq.sdk.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.assaabloy.stg.android.util.ImmutableByteArray;

import java.util.UUID;

/**
 * Names a characteristic by its service's UUID and its own.
 */
public final class CharacteristicHandle {
    private final ServiceHandle serviceHandle;
    private final UUID uuid;

    public CharacteristicHandle(ServiceHandle serviceHandle, UUID uuid) {
        this.serviceHandle = serviceHandle;
        this.uuid = uuid;
    }

    public CharacteristicHandle(BluetoothGattCharacteristic characteristic) {
        // Rebuilds the handle from a live characteristic's service and UUID, so it equals the
        // matching constant in AttributeHandles.
        this(new ServiceHandle(characteristic.getService()), characteristic.getUuid());
    }

    public ServiceHandle getServiceHandle() {
        return serviceHandle;
    }

    public UUID getUuid() {
        return uuid;
    }

    public DescriptorHandle getDescriptorHandle(UUID descriptorUuid) {
        return new DescriptorHandle(this, descriptorUuid);
    }

    public boolean isAvailable(BluetoothGatt gatt) {
        return find(gatt) != null;
    }

    @SuppressWarnings("deprecation")
    public boolean read(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = find(gatt);
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    @SuppressWarnings("deprecation")
    public boolean write(BluetoothGatt gatt, ImmutableByteArray value) {
        BluetoothGattCharacteristic characteristic = find(gatt);
        // Order matters: the deprecated writeCharacteristic sends the value stored on the
        // characteristic, so setValue must succeed first.
        return characteristic != null && characteristic.setValue(value.getRaw()) && gatt.writeCharacteristic(characteristic);
    }

    public boolean setNotification(BluetoothGatt gatt, boolean enable) {
        BluetoothGattCharacteristic characteristic = find(gatt);
        // This only enables delivery on the Android side; the device also needs its notify
        // descriptor written.
        return characteristic != null && gatt.setCharacteristicNotification(characteristic, enable);
    }

    public boolean setWriteType(BluetoothGatt gatt, int writeType) {
        BluetoothGattCharacteristic characteristic = find(gatt);
        if (characteristic == null) {
            return false;
        }
        // The type stays on the characteristic object the GATT returns, so later writes through it
        // use this type.
        characteristic.setWriteType(writeType);
        return true;
    }

    /**
     * Package-private so that DescriptorHandle can reach the characteristic; a null gatt yields
     * null through ServiceHandle.find.
     */
    BluetoothGattCharacteristic find(BluetoothGatt gatt) {
        BluetoothGattService service = serviceHandle.find(gatt);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both use the service and characteristic UUIDs, so handles built
        // from different sources compare equal.
        return o instanceof CharacteristicHandle && ((CharacteristicHandle) o).uuid.equals(uuid)
                && ((CharacteristicHandle) o).serviceHandle.equals(serviceHandle);
    }

    @Override
    public int hashCode() {
        return 31 * serviceHandle.hashCode() + uuid.hashCode();
    }

    @Override
    public String toString() {
        return serviceHandle + "/" + uuid;
    }
}
