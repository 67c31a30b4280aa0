/*
 * Holds fixed handles for the GATT services, characteristics and descriptors of keys, PDs, device
 * information and OAD, and gives each one a readable name for logs. Characteristic and descriptor
 * handles are made from their service or characteristic handle, so each one carries the full path
 * needed to find it on a connected BluetoothGatt. toLogString looks a handle up in a table of name
 * pairs and otherwise falls back to the handle's own UUID text.
 */
package com.assaabloy.cliq.sdk.ble.gatt;

import java.util.UUID;

/**
 * The GATT attributes of CLIQ keys and PDs. A key's CLIQ service (the UUID it advertises) has a
 * command characteristic (written), a response characteristic (read) and a notify characteristic
 * that tells when a response or an async message can be read. PDs have the same three under their
 * own service. Versions are in the standard Device Information Service; firmware upgrades use the
 * OAD service.
 */
public final class AttributeHandles {
    /**
     * 0x2902 is the standard Client Characteristic Configuration Descriptor; both notify
     * descriptors below use it, and writing it on the device is what turns notifications on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR_UUID = uuid16(0x2902);

    public static final ServiceHandle BLE_KEY_SERVICE = new ServiceHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894ea7"));
    /**
     * Each of these characteristics is bound to BLE_KEY_SERVICE, so it is only found, and only
     * equals another handle, under that service UUID.
     */
    public static final CharacteristicHandle BLE_KEY_COMMAND_CHARACTERISTIC = BLE_KEY_SERVICE.getCharacteristicHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894ea8"));
    public static final CharacteristicHandle BLE_KEY_RESPONSE_CHARACTERISTIC = BLE_KEY_SERVICE.getCharacteristicHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894ea9"));
    public static final CharacteristicHandle BLE_KEY_NOTIFY_CHARACTERISTIC = BLE_KEY_SERVICE.getCharacteristicHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894eaa"));
    public static final DescriptorHandle BLE_KEY_NOTIFY_DESCRIPTOR = BLE_KEY_NOTIFY_CHARACTERISTIC.getDescriptorHandle(CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR_UUID);

    public static final ServiceHandle BLE_PD_SERVICE = new ServiceHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894eb7"));
    public static final CharacteristicHandle BLE_PD_COMMAND_CHARACTERISTIC = BLE_PD_SERVICE.getCharacteristicHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894eb8"));
    public static final CharacteristicHandle BLE_PD_RESPONSE_CHARACTERISTIC = BLE_PD_SERVICE.getCharacteristicHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894eb9"));
    public static final CharacteristicHandle BLE_PD_NOTIFY_CHARACTERISTIC = BLE_PD_SERVICE.getCharacteristicHandle(UUID.fromString("669a0c20-0008-2482-e311-962ad0894eba"));
    public static final DescriptorHandle BLE_PD_NOTIFY_DESCRIPTOR = BLE_PD_NOTIFY_CHARACTERISTIC.getDescriptorHandle(CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR_UUID);

    /**
     * Standard 16-bit UUIDs, expanded to the Bluetooth base UUID by uuid16.
     */
    public static final ServiceHandle DEVICE_INFORMATION_SERVICE = new ServiceHandle(uuid16(0x180A));
    public static final CharacteristicHandle FIRMWARE_REV_CHARACTERISTIC = DEVICE_INFORMATION_SERVICE.getCharacteristicHandle(uuid16(0x2A26));
    public static final CharacteristicHandle HARDWARE_REV_CHARACTERISTIC = DEVICE_INFORMATION_SERVICE.getCharacteristicHandle(uuid16(0x2A27));
    public static final CharacteristicHandle SOFTWARE_REV_CHARACTERISTIC = DEVICE_INFORMATION_SERVICE.getCharacteristicHandle(uuid16(0x2A28));

    public static final ServiceHandle OAD_SERVICE = new ServiceHandle(UUID.fromString("f000ffc0-0451-4000-b000-000000000000"));
    public static final CharacteristicHandle OAD_IDENTIFY_CHARACTERISTIC = OAD_SERVICE.getCharacteristicHandle(UUID.fromString("f000ffc1-0451-4000-b000-000000000000"));
    public static final CharacteristicHandle OAD_BLOCK_TRANSFER_CHARACTERISTIC = OAD_SERVICE.getCharacteristicHandle(UUID.fromString("f000ffc2-0451-4000-b000-000000000000"));

    /**
     * Declared after all the handles because static fields initialise in source order; placed
     * earlier, every entry would hold null and toLogString would throw.
     */
    private static final Object[][] NAMES = {
            {BLE_KEY_SERVICE, "BLE_KEY_SERVICE"},
            {BLE_KEY_COMMAND_CHARACTERISTIC, "BLE_KEY_COMMAND"},
            {BLE_KEY_RESPONSE_CHARACTERISTIC, "BLE_KEY_RESPONSE"},
            {BLE_KEY_NOTIFY_CHARACTERISTIC, "BLE_KEY_NOTIFY"},
            {BLE_KEY_NOTIFY_DESCRIPTOR, "BLE_KEY_NOTIFY_DESCRIPTOR"},
            {BLE_PD_SERVICE, "BLE_PD_SERVICE"},
            {BLE_PD_COMMAND_CHARACTERISTIC, "BLE_PD_COMMAND"},
            {BLE_PD_RESPONSE_CHARACTERISTIC, "BLE_PD_RESPONSE"},
            {BLE_PD_NOTIFY_CHARACTERISTIC, "BLE_PD_NOTIFY"},
            {BLE_PD_NOTIFY_DESCRIPTOR, "BLE_PD_NOTIFY_DESCRIPTOR"},
            {DEVICE_INFORMATION_SERVICE, "DEVICE_INFORMATION_SERVICE"},
            {FIRMWARE_REV_CHARACTERISTIC, "FIRMWARE_REV"},
            {HARDWARE_REV_CHARACTERISTIC, "HARDWARE_REV"},
            {SOFTWARE_REV_CHARACTERISTIC, "SOFTWARE_REV"},
            {OAD_SERVICE, "OAD_SERVICE"},
            {OAD_IDENTIFY_CHARACTERISTIC, "OAD_IDENTIFY"},
            {OAD_BLOCK_TRANSFER_CHARACTERISTIC, "OAD_BLOCK_TRANSFER"},
    };

    private AttributeHandles() {}

    /** The constant's name for a known attribute, else its UUIDs. */
    public static String toLogString(Object handle) {
        for (Object[] entry : NAMES) {
            // Uses the handle's equals, so a handle rebuilt from a live GATT object with the same
            // UUIDs gets the same name; the first matching pair wins.
            if (entry[0].equals(handle)) {
                return (String) entry[1];
            }
        }
        // Unknown handles print through their toString, e.g. service UUID, slash, characteristic
        // UUID; null gives "null".
        return String.valueOf(handle);
    }

    private static UUID uuid16(int shortUuid) {
        // %04x pads to four lowercase hex digits, e.g. 0x180A gives
        // 0000180a-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
