/*
 * Maps the advertised pairing-mode number to an enum that also carries a display name.
 */
package com.assaabloy.cliq.sdk.ble.model;

/**
 * How a key bonds, as advertised in byte 2 of its manufacturer data.
 */
public enum BleCliqPairingMode {
    NO_PAIRING(0, "No pairing"),
    CENTRAL_INIT(1, "Central initiated"),
    PERIPHERAL_INIT(2, "Peripheral initiated"),
    UNKNOWN(-1, "Unknown");

    private final int value;
    private final String displayName;

    BleCliqPairingMode(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public int toInt() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Does a linear search over values(). For example, fromInt(2) gives PERIPHERAL_INIT, while
     * fromInt(7) matches nothing and gives UNKNOWN, as -1 does through its own entry.
     */
    public static BleCliqPairingMode fromInt(int value) {
        for (BleCliqPairingMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
