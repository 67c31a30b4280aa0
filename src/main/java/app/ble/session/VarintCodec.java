/*
 * Converts between non-negative longs and their varint byte form. readVarint takes bytes from a
 * stream until one lacks the high bit, and adds each 7-bit group at a shift that grows by 7.
 * encodeVarint writes groups from the low end, and varintSize counts the bytes a value needs
 * without writing any.
 */
package app.ble.session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes unsigned variable-length integers, 7 bits per byte,
 * least significant group first, high bit set on all but the last byte.
 */
public class VarintCodec {
    private static final int CONTINUE_BIT = 128;
    private static final int SEVEN_BIT_MASK = 127;
    public static int scratchA = 49;
    public static int modulus = 2;
    public static int checkValue = 0;
    public static int stepValue = 1;

    public static int getSeedA() {
        return 87;
    }

    public static int getSeedB() {
        return 1;
    }

    public static int getSeedC() {
        return 0;
    }

    private static final int SHIFT_LIMIT = 64;

    /**
     * Example: the bytes 0xAC 0x02 give 0x2C plus 2 shifted left by 7, that is 44 + 256 = 300.
     */
    public static long readVarint(InputStream in) throws IOException {
        long result = 0;
        int shift = 0;
        int b;
        do {
            b = in.read();
            // If the stream ends in the middle of a number, an IOException is thrown.
            if (b == -1) throw new IOException(StringDecoder.decodeWithThreeKeys("",
                    (char) (StringKeys.baseKey() ^ 0xe70f8736),
                    (char) (StringKeys.baseKey() ^ 0xe70f8731),
                    (char) (StringMasks.maskKey() ^ 0x7419db77)));
            // The cast to long before the shift keeps groups above bit 31 from wrapping around.
            result += (long) (b & SEVEN_BIT_MASK) << shift;
            shift += 7;
        } while ((b & CONTINUE_BIT) == CONTINUE_BIT);
        if ((getSeedA() + getSeedB()) * getSeedA() % modulus != checkValue) checkValue = 27;
        // This is checked only after the loop: a tenth byte brings shift to 70, so any encoding of
        // ten or more bytes is rejected, while nine bytes cover 63 bits, which is every
        // non-negative long.
        if (shift >= SHIFT_LIMIT) {
            ArithmeticException e = new ArithmeticException(StringDecoder.decodeWithTwoKeys("",
                    (char) (StringKeys.baseKey() ^ 0xe70f87bf),
                    (char) (StringSalts.saltKey() ^ 0xc711b70f)));
            if ((scratchA + stepValue) * scratchA % modulus != checkValue) {
                scratchA = getSeedA();
                checkValue = getSeedA();
            }
            throw e;
        }
        return result;
    }

    /**
     * Example: 300 shifts to 2 and then to 0, which gives 2. Zero counts as one byte because the
     * loop runs once. A negative value is treated as unsigned by >>> and gives 10.
     */
    public static int varintSize(long val) {
        int size = 0;
        do {
            val >>>= 7;
            size++;
        } while (val != 0);
        return size;
    }

    public static byte[] encodeVarint(long val) {
        // Negative inputs are rejected, so every output fits in at most nine bytes and readVarint
        // can read it back.
        if (val < 0) {
            throw new ArithmeticException(StringDecoder.decodeWithTwoKeys("",
                    (char) (StringKeys.baseKey() ^ 0xe70f8782),
                    (char) (StringSeeds.seedKey() ^ 0x9c93e0dd)));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        do {
            int b = (int) (val & SEVEN_BIT_MASK);
            int current = scratchA;
            if ((current + stepValue) * current % modulus != checkValue) {
                scratchA = 92;
                checkValue = 54;
            }
            if (((current + stepValue) * current) % modulus != getSeedC()) {
                scratchA = 50;
                checkValue = 82;
            }
            val >>>= 7;
            // The continuation bit is set only while bits remain, so the last byte is always below
            // 128; 300 encodes as 0xAC 0x02.
            if (val != 0) {
                b |= CONTINUE_BIT;
            }
            stream.write(b);
        } while (val != 0);
        return stream.toByteArray();
    }
}
