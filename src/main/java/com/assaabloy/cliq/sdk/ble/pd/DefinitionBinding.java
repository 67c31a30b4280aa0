/*
 * Mutable accumulator that setters fill while a PD is identified. getPd takes a snapshot of the
 * current fields as a new BleCliqPd wrapping a BleCliqKey, with nulls for the key fields this
 * class does not collect. clearDetails drops the fields read from the ASIC but keeps the BLE
 * firmware version.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.stg.android.util.Percentage;
import com.assaabloy.stg.android.util.Version;

/**
 * Collects what identification reads from a PD.
 */
class DefinitionBinding {
    private CliqIdentity identity;
    private String marking;
    private Percentage batteryLevel;
    private Version firmwareVersion;
    private Version bleFirmwareVersion;

    void setIdentity(CliqIdentity identity) {
        this.identity = identity;
    }

    void setMarking(String marking) {
        this.marking = marking;
    }

    void setBatteryLevel(Percentage batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    void setFirmwareVersion(Version firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    void setBleFirmwareVersion(Version bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
    }

    /** Forgets what the ASIC reported; the BLE firmware version stays. */
    void clearDetails() {
        identity = null;
        marking = null;
        batteryLevel = null;
        firmwareVersion = null;
    }

    BleCliqPd getPd() {
        // Builds new objects on each call, so later setter calls do not change a PD that was
        // returned earlier; fields never set stay null in the key.
        return new BleCliqPd(new BleCliqKey(identity, marking, batteryLevel, firmwareVersion, null, bleFirmwareVersion, null, null));
    }
}
