/*
 * Gathers a key's identity, marking, battery level, firmware and BLE versions, BLE build and
 * status through chained setters, each of which returns the builder. build then hands all of them
 * to a BleCliqKey. Any field that was never set reaches the key as null.
 */
package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.KeyStatus;
import com.assaabloy.stg.android.util.Percentage;
import com.assaabloy.stg.android.util.Version;

/**
 * Collects what identification reads from a key.
 */
class KeyInfoBuilder {
    private CliqIdentity identity;
    private String marking;
    private Percentage batteryLevel;
    private Version firmwareVersion;
    private Version bleStackVersion;
    private Version bleFirmwareVersion;
    private String bleFirmwareBuild;
    private KeyStatus keyStatus;

    KeyInfoBuilder setIdentity(CliqIdentity identity) {
        this.identity = identity;
        return this;
    }

    KeyInfoBuilder setMarking(String marking) {
        this.marking = marking;
        return this;
    }

    /**
     * Same as setMarking(null), so a marking set earlier does not carry into the built key.
     */
    KeyInfoBuilder clearMarking() {
        return setMarking(null);
    }

    KeyInfoBuilder setBatteryLevel(Percentage batteryLevel) {
        this.batteryLevel = batteryLevel;
        return this;
    }

    KeyInfoBuilder setFirmwareVersion(Version firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    KeyInfoBuilder setBleStackVersion(Version bleStackVersion) {
        this.bleStackVersion = bleStackVersion;
        return this;
    }

    KeyInfoBuilder setBleFirmwareVersion(Version bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
        return this;
    }

    KeyInfoBuilder setBleFirmwareBuild(String bleFirmwareBuild) {
        this.bleFirmwareBuild = bleFirmwareBuild;
        return this;
    }

    KeyInfoBuilder setKeyStatus(KeyStatus keyStatus) {
        this.keyStatus = keyStatus;
        return this;
    }

    /**
     * Passes whatever has been set so far and checks nothing, so a caller that wants a complete
     * key must set every field before calling this.
     */
    BleCliqKey build() {
        return new BleCliqKey(identity, marking, batteryLevel, firmwareVersion, bleStackVersion, bleFirmwareVersion,
                bleFirmwareBuild, keyStatus);
    }
}
