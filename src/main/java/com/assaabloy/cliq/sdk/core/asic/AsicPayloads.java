/*
 * Builds fixed 30-byte ASIC connect messages: a 16-byte header holding the AA code and the padded
 * MKS name, the software-connect function code at offset 16, the five-byte session clock at
 * offsets 22 to 26 and a flag byte at 29, with all other bytes left zero. buildMessage fills these
 * fields from a CliqAsicSession, while emptyMessage keeps the header, clock and flag all zero.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.cliq.sdk.core.model.CliqFunctionCode;
import com.assaabloy.cliq.sdk.core.model.PaddedMksName;
import com.assaabloy.stg.android.util.ImmutableByteArray;

import java.nio.charset.StandardCharsets;

/**
 * A static builder of ASIC message payloads.
 */
final class AsicPayloads {

    static ImmutableByteArray emptyMessage() {
        return assemble(new byte[16], new byte[5], false);
    }

    private static byte[] buildHeader(CliqAsicSession session) {
        byte[] header = new byte[16];
        {
            // AA code (1 byte)
            byte address = toByte(session.aaCode());
            header[0] = address;
        }
        {
            // Padded MKS name, following the AA code
            byte[] paddedName = encodeName(session.mksName());
            // The ASCII name starts at index 1 and must fit in the remaining 15 bytes, or
            // arraycopy throws.
            System.arraycopy(paddedName, 0, header, 1, paddedName.length);
        }
        return header;
    }

    static ImmutableByteArray buildMessage(CliqAsicSession session) {
        return assemble(buildHeader(session), encodeClock(session.getClock()), true);
    }

    private static ImmutableByteArray assemble(byte[] header, byte[] clock, boolean software) {
        byte[] baseBytes = new byte[30];
        System.arraycopy(header, 0, baseBytes, 0, 16);
        baseBytes[16] = CliqFunctionCode.F_CONNECT_SOFTWARE.toByte();
        System.arraycopy(clock, 0, baseBytes, 17 + 5, 5);
        if (software) {
            baseBytes[29] = 1;
        }
        return new ImmutableByteArray(baseBytes);
    }

    private static byte[] encodeName(PaddedMksName name) {
        return name.toPaddedString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] encodeClock(SessionClock clock) {
        int date = clock.getDatePart();
        int time = clock.getTimePart();

        // Date and time are written little-endian, so a date part of 0x1234 becomes 0x34 then
        // 0x12, and the sub-time part keeps only its low byte.
        return new byte[]{
                (byte) date, (byte) (date >> 8),
                (byte) time, (byte) (time >> 8),
                (byte) clock.getSubTimePart()};
    }

    private static byte toByte(int value) {
        return (byte) value;
    }

}
