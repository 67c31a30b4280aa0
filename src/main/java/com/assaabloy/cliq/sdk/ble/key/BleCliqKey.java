/*
 * Holds what is known about one identified CLIQ key and derives an MksId from its identity. The
 * constructor sets every field with no null checks. The PIN and activation updaters each go
 * through status(), which falls back to a default KeyStatus when none is set, and then through
 * withKeyStatus, which carries every other field into the new instance. Equality, hashing and the
 * string form all cover all eight fields.
 */
package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.KeyStatus;
import com.assaabloy.cliq.sdk.core.model.MksId;
import com.assaabloy.stg.android.util.Percentage;
import com.assaabloy.stg.android.util.Version;

import java.util.Date;
import java.util.Objects;

/**
 * An identified CLIQ key: identity, marking, battery, ASIC and BLE versions and key status.
 * Immutable; the with-methods return changed copies.
 */
public final class BleCliqKey implements CliqKey {
    private final CliqIdentity cliqIdentity;
    private final String marking;
    private final Percentage batteryLevel;
    private final Version firmwareVersion;
    private final Version bleStackVersion;
    private final Version bleFirmwareVersion;
    private final String bleFirmwareBuild;
    private final KeyStatus keyStatus;

    public BleCliqKey(CliqIdentity cliqIdentity, String marking, Percentage batteryLevel, Version firmwareVersion,
            Version bleStackVersion, Version bleFirmwareVersion, String bleFirmwareBuild, KeyStatus keyStatus) {
        this.cliqIdentity = cliqIdentity;
        this.marking = marking;
        this.batteryLevel = batteryLevel;
        this.firmwareVersion = firmwareVersion;
        this.bleStackVersion = bleStackVersion;
        this.bleFirmwareVersion = bleFirmwareVersion;
        this.bleFirmwareBuild = bleFirmwareBuild;
        this.keyStatus = keyStatus;
    }

    @Override
    public CliqIdentity getCliqIdentity() {
        return cliqIdentity;
    }

    @Override
    public MksId getMksId() {
        // Built anew on each call from the identity's MKS name; a null identity makes this throw.
        return new MksId(cliqIdentity.getMksName());
    }

    public String getMarking() {
        return marking;
    }

    public Percentage getBatteryLevel() {
        return batteryLevel;
    }

    /** The ASIC firmware version. */
    public Version getFirmwareVersion() {
        return firmwareVersion;
    }

    public Version getBleStackVersion() {
        return bleStackVersion;
    }

    public Version getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }

    public String getBleFirmwareBuild() {
        return bleFirmwareBuild;
    }

    /**
     * May be null, since the constructor accepts null; the with-methods handle that, but callers
     * of this getter must handle it too.
     */
    public KeyStatus getKeyStatus() {
        return keyStatus;
    }

    /**
     * The original key is left as it is: key.withActivationEnd(d) returns a new key whose status
     * has the new end, while key keeps its old status.
     */
    public BleCliqKey withActivationEnd(Date activationEnd) {
        return withKeyStatus(status().withActivationEnd(activationEnd));
    }

    public BleCliqKey withPinSet() {
        return withKeyStatus(status().withPinSet());
    }

    public BleCliqKey withPinBlocked() {
        return withKeyStatus(status().withPinBlocked());
    }

    public BleCliqKey withNumPinTriesLeft(int numPinTriesLeft) {
        return withKeyStatus(status().withNumPinTriesLeft(numPinTriesLeft));
    }

    /**
     * A key with no status gets a fresh default one, so withNumPinTriesLeft(3) on such a key
     * yields a status built from the default with three tries left.
     */
    private KeyStatus status() {
        return keyStatus == null ? new KeyStatus(false, false, false, 0, null) : keyStatus;
    }

    /**
     * Any new field must be passed here, as well as added to the constructor, equals, hashCode and
     * toString, or copies would drop it.
     */
    private BleCliqKey withKeyStatus(KeyStatus status) {
        return new BleCliqKey(cliqIdentity, marking, batteryLevel, firmwareVersion, bleStackVersion,
                bleFirmwareVersion, bleFirmwareBuild, status);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BleCliqKey)) {
            return false;
        }
        BleCliqKey other = (BleCliqKey) o;
        // Objects.equals treats two nulls as equal, so keys with missing fields still compare by
        // their other fields.
        return Objects.equals(cliqIdentity, other.cliqIdentity) && Objects.equals(marking, other.marking)
                && Objects.equals(batteryLevel, other.batteryLevel) && Objects.equals(firmwareVersion, other.firmwareVersion)
                && Objects.equals(bleStackVersion, other.bleStackVersion)
                && Objects.equals(bleFirmwareVersion, other.bleFirmwareVersion)
                && Objects.equals(bleFirmwareBuild, other.bleFirmwareBuild) && Objects.equals(keyStatus, other.keyStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cliqIdentity, marking, batteryLevel, firmwareVersion, bleStackVersion, bleFirmwareVersion,
                bleFirmwareBuild, keyStatus);
    }

    @Override
    public String toString() {
        return "BleCliqKey{identity=" + cliqIdentity + ", marking=" + marking + ", battery=" + batteryLevel
                + ", firmware=" + firmwareVersion + ", bleStack=" + bleStackVersion + ", bleFirmware=" + bleFirmwareVersion
                + " (" + bleFirmwareBuild + "), status=" + keyStatus + '}';
    }
}
