/*
 * Wraps BLE response frames: fromBytes accepts received bytes after checking length, frame type
 * and command code, create builds a three-byte frame, and the getters decode fixed positions.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * A BLE response: 'b', the command code, the acknowledgement code.
 */
public final class CliqBleResponse {
    public static final byte FRAME_TYPE = 'b';

    private final ImmutableByteArray bytes;

    private CliqBleResponse(ImmutableByteArray bytes) {
        this.bytes = bytes;
    }

    /** Returns null when the bytes are not a BLE response of a known code. */
    public static CliqBleResponse fromBytes(ImmutableByteArray bytes) {
        // Byte 2 is not checked here, so getResponseCode passes whatever it holds to
        // CliqAsicAcknowledgementCode.fromByte; bytes after index 2 are kept by toBytes but read
        // by no getter.
        if (bytes.length() < 3 || bytes.get(0) != FRAME_TYPE || CliqBleCommandCode.fromByte(bytes.get(1)) == null) {
            return null;
        }
        return new CliqBleResponse(bytes);
    }

    public static CliqBleResponse create(CliqBleCommandCode code, CliqAsicAcknowledgementCode responseCode) {
        // For example ONLINE_OPEN with an acknowledgement code gives 'b', 0x03, then that code's
        // byte.
        return new CliqBleResponse(new ImmutableByteArray(FRAME_TYPE, code.toByte(), responseCode.toByte()));
    }

    public CliqBleCommandCode getCommandCode() {
        return CliqBleCommandCode.fromByte(bytes.get(1));
    }

    public CliqAsicAcknowledgementCode getResponseCode() {
        return CliqAsicAcknowledgementCode.fromByte(bytes.get(2));
    }

    public ImmutableByteArray toBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return "CliqBleResponse{" + getCommandCode() + ", " + getResponseCode() + '}';
    }
}
