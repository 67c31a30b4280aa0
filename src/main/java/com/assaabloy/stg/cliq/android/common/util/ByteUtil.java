/*
 * Converts between byte arrays, hex strings and little-endian integers, and joins or reverses
 * arrays. Every method is static and stateless, and each array result is a newly allocated array.
 * Hex text uses two uppercase digits per byte, and the integer methods put the low-order byte
 * first.
 */
package com.assaabloy.stg.cliq.android.common.util;

import com.assaabloy.stg.cliq.android.common.Validate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Deprecated
public final class ByteUtil {

    private static final int BYTE_MASK = 0xFF;
    private static final int HEX_RADIX = 16;

    private ByteUtil() {}

    /**
     * Sums all lengths first so only one array is allocated, then copies array followed by each of
     * rest in argument order; with no rest arrays the result is a plain copy of array.
     */
    public static byte[] addAll(byte[] array, byte[] ... rest) {
        int length = array.length;
        for (byte[] bytes : rest) {
            length += bytes.length;
        }
        byte[] allArray = new byte[length];
        System.arraycopy(array, 0, allArray, 0, array.length);
        int offset = array.length;

        for (byte[] value : rest) {
            System.arraycopy(value, 0, allArray, offset, value.length);
            offset += value.length;
        }

        return allArray;
    }

    public static byte[] toByteArray(String hexString) {
        Validate.notNull(hexString, "Given hex string was null.");
        // An odd length would leave an unpaired digit, as in "ABC".
        Validate.isTrue(hexString.length() % 2 == 0, "The hex string is not evenly divisible by 2.");
        // Integer.parseInt would accept a pair such as "-1" and yield a negative value, so any
        // minus sign is rejected before parsing.
        Validate.isTrue(!hexString.contains("-"), "The hex string can only contain hex characters.");

        byte[] re = new byte[hexString.length() / 2];
        for (int i = 0; i < re.length; i++) {
            String t = hexString.substring(i*2, i*2+2);
            // Each pair parses to 0..255 and the cast keeps the low 8 bits, so "FF" becomes the
            // byte -1.
            int k = Integer.parseInt(t, HEX_RADIX);
            re[i] = (byte) k;
        }
        return re;
    }

    /**
     * Only the low 16 bits of value are kept, low byte first: 513 (0x0201) gives {0x01, 0x02}.
     */
    public static byte[] toTwoByteArray(int value) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) value).array();
    }

    public static String toHexString(byte[] data) {
        Validate.notNull(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(toHexString(b));
        }
        return sb.toString();
    }

    public static String toHexString(byte datum) {
        // Formatter treats a negative Byte as unsigned for %X, so -1 prints as "FF", and %02 keeps
        // the leading zero of "0A".
        return String.format("%02X", datum);
    }

    public static int byteArrayToInt(byte[] b) {
        // Short input is padded with zero bytes at the end, which are the high bytes in
        // little-endian order: {0x01, 0x02} becomes {01, 02, 00, 00} and yields 513. From longer
        // input only the first four bytes are read.
        if (b.length < 4) {
            b = joinArray(b, new byte[4 - b.length]);
        }
        ByteBuffer wrapper = ByteBuffer.wrap(b);
        wrapper.order(ByteOrder.LITTLE_ENDIAN);
        return wrapper.getInt();
    }

    /* package */ static byte[] joinArray(byte[] ... ba) {
        int length = 0;
        for (byte[] bytes : ba) {
            length += bytes.length;
        }
        byte[] joinedArray = new byte[length];

        int offset = 0;
        for (byte[] bytes : ba) {
            System.arraycopy(bytes, 0, joinedArray, offset, bytes.length);
            offset += bytes.length;
        }
        return joinedArray;
    }

    public static byte[] reverse(byte[] array) {
        Validate.notNull(array);
        int length = array.length;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = array[length - i - 1];
        }
        return result;
    }

    public static int toInt(byte value) {
        return value & BYTE_MASK;
    }
}
