/*
 * Reads and writes 16- and 32-bit integers least significant byte first, at a given offset; the
 * writers fill the caller's array in place.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.cut;

/**
 * Little-endian integer packing.
 */
public final class Bytes {
    private Bytes() {
    }

    public static int bytesToIntLE(byte[] bytes, int offset) {
        // Masking each byte stops sign extension; the bytes 01 02 03 04 give 0x04030201.
        return unsigned(bytes[offset])
                | unsigned(bytes[offset + 1]) << 8
                | unsigned(bytes[offset + 2]) << 16
                | unsigned(bytes[offset + 3]) << 24;
    }

    public static void intToBytesLE(int value, byte[] bytes, int offset) {
        shortToBytesLE(value, bytes, offset);
        // The unsigned shift moves the high 16 bits down so they fill the second pair of bytes.
        shortToBytesLE(value >>> 16, bytes, offset + 2);
    }

    /**
     * Writes the low 16 bits of value.
     */
    public static void shortToBytesLE(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
    }

    public static int unsigned(byte b) {
        return b & 0xff;
    }
}
