package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * A BLE command: 'B', the command code, then its data. The key sends ACTIVATE, ONLINE_OPEN and
 * ACTIVATE_AND_ONLINE_OPEN on its own; the SDK sends the others.
 */
public final class CliqBleCommand {
    public static final byte FRAME_TYPE = 'B';

    private final ImmutableByteArray bytes;

    CliqBleCommand(ImmutableByteArray bytes) {
        this.bytes = bytes;
    }

    /** Returns null when the bytes are not a BLE command of a known code. */
    public static CliqBleCommand fromBytes(ImmutableByteArray bytes) {
        if (bytes.length() < 2 || bytes.get(0) != FRAME_TYPE || CliqBleCommandCode.fromByte(bytes.get(1)) == null) {
            return null;
        }
        return new CliqBleCommand(bytes);
    }

    public CliqBleCommandCode getCommandCode() {
        return CliqBleCommandCode.fromByte(bytes.get(1));
    }

    public ImmutableByteArray toBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return "CliqBleCommand{" + getCommandCode() + '}';
    }
}
