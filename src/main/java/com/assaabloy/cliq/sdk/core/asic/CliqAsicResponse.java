package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * An ASIC response read from the key: 'a', the command code, the acknowledgement code, then the
 * command's data.
 */
public final class CliqAsicResponse {
    public static final byte FRAME_TYPE = 'a';

    private final ImmutableByteArray bytes;

    private CliqAsicResponse(ImmutableByteArray bytes) {
        this.bytes = bytes;
    }

    /** Returns null when the bytes are not an ASIC response. */
    public static CliqAsicResponse fromBytes(ImmutableByteArray bytes) {
        if (bytes.length() < 3 || bytes.get(0) != FRAME_TYPE) {
            return null;
        }
        return new CliqAsicResponse(bytes);
    }

    public byte getCommandCode() {
        return bytes.get(1);
    }

    public CliqAsicAcknowledgementCode getAcknowledgementCode() {
        return CliqAsicAcknowledgementCode.fromByte(bytes.get(2));
    }

    public ImmutableByteArray getData() {
        return bytes.getRange(3, bytes.length());
    }

    public ImmutableByteArray toBytes() {
        return bytes;
    }

    public String toShortString() {
        return String.format("%02X:%s", getCommandCode(), getAcknowledgementCode().toShortString());
    }

    @Override
    public String toString() {
        return "CliqAsicResponse{" + toShortString() + ", data=" + getData() + '}';
    }
}
