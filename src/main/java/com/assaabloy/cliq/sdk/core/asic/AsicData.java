package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.cliq.sdk.core.model.CliqFunctionCode;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.PaddedMksName;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.Percentage;
import com.assaabloy.stg.android.util.Version;

import java.nio.charset.StandardCharsets;

/**
 * Reads the fields of ASIC response data. An identity takes 21 bytes: AA code, 15-byte MKS name,
 * function code, gr and uid (16 bits each, low byte first). A firmware version takes 3 bytes
 * (major, minor, patch), a battery level 1 byte (percent).
 */
final class AsicData {
    static final int IDENTITY_LENGTH = 21;

    private AsicData() {}

    static CliqAsicResponse ok(CliqAsicResponse response, byte code, int minLength) {
        if (response.getCommandCode() != code
                || response.getAcknowledgementCode() != CliqAsicAcknowledgementCode.EXECUTED
                || response.getData().length() < minLength) {
            return null;
        }
        return response;
    }

    /** Returns null when the function code is unknown. */
    static CliqIdentity identity(ImmutableByteArray data, int offset) {
        CliqFunctionCode functionCode = CliqFunctionCode.fromByte(data.get(offset + 16));
        if (functionCode == null) {
            return null;
        }
        String name = new String(data.getRange(offset + 1, offset + 16).getRaw(), StandardCharsets.US_ASCII);
        return new CliqIdentity(unsigned(data, offset), new PaddedMksName(name), functionCode,
                uint16(data, offset + 17), uint16(data, offset + 19));
    }

    static Version version(ImmutableByteArray data, int offset) {
        return new Version(unsigned(data, offset), unsigned(data, offset + 1), unsigned(data, offset + 2));
    }

    static Percentage battery(ImmutableByteArray data, int offset) {
        return new Percentage(Math.min(unsigned(data, offset), 100));
    }

    static int unsigned(ImmutableByteArray data, int offset) {
        return data.get(offset) & 0xFF;
    }

    static int uint16(ImmutableByteArray data, int offset) {
        return unsigned(data, offset) | unsigned(data, offset + 1) << 8;
    }

    static long uint32(ImmutableByteArray data, int offset) {
        return (uint16(data, offset) | (long) uint16(data, offset + 2) << 16) & 0xFFFFFFFFL;
    }
}
