package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * An ASIC command as written to the key's command characteristic.
 * <p>
 * Frames on the CLIQ characteristics start with a frame type: 'A' ASIC command, 'a' ASIC
 * response, 'B' BLE command, 'b' BLE response. An ASIC command is 'A', the command code, the
 * 30-byte base message of AsicPayloads, then the command's data. Session commands whose data is
 * secret carry the 8-byte MAC of the base message and the data encrypted with the session's
 * authenticated encryptor. Commands from the remote programming server arrive as whole frames.
 */
public final class CliqAsicCommand {
    public static final byte FRAME_TYPE = 'A';

    public static final byte READ_MARKING = 0x01;
    public static final byte READ_STATUS = 0x02;
    public static final byte REQ_PRES = 0x03;
    public static final byte REQ_VER = 0x04;
    public static final byte REQ_DIAG = 0x05;
    public static final byte OPEN_BLE_SESSION = 0x06;
    public static final byte CLOSE_BLE_SESSION = 0x07;
    public static final byte AUTH = 0x08;
    public static final byte AUTH_PIN = 0x09;
    public static final byte SET_CONNECT_PIN = 0x0A;
    public static final byte SET_ACTIVATION = 0x0B;

    private final ImmutableByteArray bytes;

    public CliqAsicCommand(ImmutableByteArray bytes) {
        this.bytes = bytes;
    }

    public byte getCommandCode() {
        return bytes.length() > 1 ? bytes.get(1) : 0;
    }

    public ImmutableByteArray toBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return String.format("CliqAsicCommand{code=%02X, length=%d}", getCommandCode(), bytes.length());
    }
}
