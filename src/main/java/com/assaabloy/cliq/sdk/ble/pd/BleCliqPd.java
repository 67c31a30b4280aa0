/*
 * Wraps the key data of an identified PD. getKey returns the wrapped BleCliqKey, and equality,
 * hash code and string form all delegate to it, so two BleCliqPd with equal keys are equal.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.CliqPd;
import com.assaabloy.stg.android.util.Version;

import java.util.Objects;

/**
 * An identified PD; it answers as the key it carries.
 */
public final class BleCliqPd implements CliqPd {
    private final BleCliqKey key;

    BleCliqPd(BleCliqKey key) {
        this.key = key;
    }

    @Override
    public CliqKey getKey() {
        return key;
    }

    public Version getBleFirmwareVersion() {
        return key.getBleFirmwareVersion();
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null, and Objects.equals also accepts a null key on either side.
        return o instanceof BleCliqPd && Objects.equals(((BleCliqPd) o).key, key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return "BleCliqPd{" + key + '}';
    }
}
