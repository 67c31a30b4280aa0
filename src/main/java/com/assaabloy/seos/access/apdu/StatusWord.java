/*
 * Value type for a 16-bit status word, with named constants for the codes this library checks and
 * equality by numeric value. Helpers split a status word into SW1 and SW2, or read it from the
 * last two bytes of a response. The constructor is private, so instances come only from the
 * constants, of, bytesRemaining or parse.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

/** The two ISO 7816 status bytes that end a response APDU. */
public final class StatusWord {
    public static final StatusWord NO_ERROR = new StatusWord(0x9000);
    public static final StatusWord BYTES_REMAINING = new StatusWord(0x6100);
    public static final StatusWord WRONG_LENGTH = new StatusWord(0x6700);
    public static final StatusWord SECURE_MESSAGING_OBJECT_MISSING = new StatusWord(0x6987);
    public static final StatusWord SECURE_MESSAGING_INCORRECT = new StatusWord(0x6988);
    public static final StatusWord SECURITY_STATUS_NOT_SATISFIED = new StatusWord(0x6982);
    public static final StatusWord CONDITIONS_NOT_SATISFIED = new StatusWord(0x6985);
    public static final StatusWord COMMAND_NOT_ALLOWED = new StatusWord(0x6986);
    public static final StatusWord APPLET_SELECT_FAILED = new StatusWord(0x6999);
    public static final StatusWord WRONG_DATA = new StatusWord(0x6A80);
    public static final StatusWord FILE_NOT_FOUND = new StatusWord(0x6A82);
    public static final StatusWord FILE_FULL = new StatusWord(0x6A84);
    public static final StatusWord INCORRECT_P = new StatusWord(0x6A86);
    public static final StatusWord INS_NOT_SUPPORTED = new StatusWord(0x6D00);
    public static final StatusWord UNKNOWN = new StatusWord(0x6F00);

    private final int sw;

    private StatusWord(int sw) {
        // Keeps only the low 16 bits, so of(0x19000) equals NO_ERROR.
        this.sw = sw & 0xFFFF;
    }

    public static StatusWord of(int sw) {
        return new StatusWord(sw);
    }

    /** 61xx: xx more bytes wait to be fetched with GET RESPONSE. */
    public static StatusWord bytesRemaining(byte count) {
        // For example, count 0x1A gives 611A. The mask stops a negative byte such as 0x80 from
        // sign-extending into SW1, so it gives 6180.
        return new StatusWord(0x6100 | (count & 0xFF));
    }

    /** The status word in the last two bytes of a response; UNKNOWN when there are fewer. */
    public static StatusWord parse(byte[] response) {
        if (response == null || response.length < 2) {
            return UNKNOWN;
        }
        // SW1 is the second-last byte shifted up eight bits and SW2 is the last byte, so 90 00
        // gives 0x9000.
        return new StatusWord(((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF));
    }

    public int value() {
        return sw;
    }

    public byte sw1() {
        return (byte) (sw >> 8);
    }

    public byte sw2() {
        return (byte) sw;
    }

    public byte[] toBytes() {
        return new byte[]{sw1(), sw2()};
    }

    public boolean isBytesRemaining() {
        // Ignores SW2, so every value from 6100 to 61FF matches, whereas BYTES_REMAINING.equals
        // matches only 6100.
        return (sw & 0xFF00) == 0x6100;
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public boolean equals(Object o) {
        // Compares by value, so a parsed 9000 equals NO_ERROR even though the two are different
        // objects; hashCode agrees with this.
        return o instanceof StatusWord && ((StatusWord) o).sw == sw;
    }

    @Override
    public int hashCode() {
        return sw;
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
