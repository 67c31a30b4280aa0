/*
 * Static helpers that join, slice and prefix-test byte arrays; joining and slicing return new
 * arrays, not views.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.cut;

import java.util.Arrays;

public final class ByteArrays {
    private ByteArrays() {
    }

    /**
     * Sums the lengths first so the result is allocated once; for example, lengths 2, 0 and 3 give
     * a 5-byte array.
     */
    public static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Bytes from (inclusive) to (exclusive).
     */
    public static byte[] range(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    public static boolean isPrefix(byte[] prefix, byte[] bytes) {
        // The length check runs first so range never reads past the end of bytes; an empty prefix
        // always matches.
        return bytes.length >= prefix.length && Arrays.equals(prefix, range(bytes, 0, prefix.length));
    }
}
