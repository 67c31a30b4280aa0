package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.core.util.Function;

import java.nio.ByteBuffer;

/**
 * Small helpers around numbers, buffers and byte arrays. This class consists
 * exclusively of static utility methods.
 */
public final class ByteArrayUtils {

    private ByteArrayUtils() {}

    /**
     * Returns true iff the two given byte arrays have the same length and equal contents; false
     * otherwise.
     */
    public static boolean bytesEqual(byte[] bytes1, byte[] bytes2) {
        boolean isEqual = ByteArrayUtils.constantTimeEquals(bytes1, bytes2);
        return bytes1.length == bytes2.length & isEqual;
    }

    /**
     * Reads a big-endian integer from an array.
     */
    public static int readInt(byte[] bytes) {
        return readIntRange(bytes, 0, bytes.length);
    }

    /**
     * Reads a big-endian integer from the [offset, end) range of an array.
     */
    public static int readIntRange(byte[] bytes, int offset, int end) {
        return readWith(bytes, offset, end, Integer.BYTES, ByteBuffer::getInt);
    }

    /**
     * Constant-time comparison of the given byte arrays.
     */
    public static boolean constantTimeEquals(byte[] bytes1, byte[] bytes2) {
        int len1 = bytes1.length;
        int len2 = bytes2.length;
        if (len1 == 0) {
            return len2 == 0;
        }
        byte sum = (byte) ((len1 - len2) >>> 31);
        for (int i = 0; i < len2; i++) {
            sum |= bytes2[i] ^ bytes1[i % len1];
        }
        return sum == 0;
    }

    /**
     * Returns a new zero-filled AES block.
     */
    public static byte[] emptyBlock() {
        return new byte[EncryptionAlgorithm.AES_128.blockSize()];
    }

    /**
     * Concatenates the given arrays into a new array.
     */
    public static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] b : arrays) {
            length += b.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (byte[] b : arrays) {
            buffer.put(b);
        }
        return buffer.array();
    }

    /**
     * Returns a byte array representing the given long.
     */
    public static byte[] longToBytes(long v) {
        return ByteBuffer.allocate(Long.BYTES).putLong(v).array();
    }

    /**
     * Reads a big-endian long integer from the [from, to) range of an array.
     */
    public static long readLong(byte[] buffer, int from, int to) {
        return readWith(buffer, from, to, Long.BYTES, ByteBuffer::getLong);
    }

    /**
     * Returns a byte array representing the given short.
     */
    public static byte[] shortToBytes(short v) {
        return ByteBuffer.allocate(Short.BYTES).putShort(v).array();
    }

    //
    // Helpers to read big-endian data
    //

    public static <T> T readWith(byte[] buffer, int block_begin, int block_end, int bytes, Function<ByteBuffer, T> fun) {
        int len = block_end - block_begin;
        ByteBuffer view;
        if (len == bytes) {
            view = ByteBuffer.wrap(buffer, block_begin, len);
        } else if (len < bytes) {
            ByteBuffer dest = ByteBuffer.allocate(bytes);
            dest.position(bytes - len);
            dest.put(buffer, block_begin, len);
            dest.position(0);
            view = dest;
        } else {
            block_begin = skipLeadingZeros(buffer, block_begin, block_end);
            if (block_begin == -1) { // Only zeros -> zero
                view = ByteBuffer.allocate(bytes);
            } else if (block_end - block_begin > bytes) {
                throw new IllegalArgumentException(DecoderRegistry.decodeWith("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b76a),
                        (char) (ConstantsB.firstKey() ^ 0x9c93e0dc)));
            } else {
                view = ByteBuffer.wrap(buffer, block_end-bytes, bytes);
            }
        }
        return fun.apply(view);
    }

    /*
     * Returns the index of the first non-zero element in the given [begin, end)
     * range of the buffer, or -1 if the range is only zeros.
     */
    private static int skipLeadingZeros(byte[] buffer, int begin, int end) {
        while (begin < end) {
            if (buffer[begin] != 0) {
                return begin;
            }
            begin++;
        }
        return -1;
    }

    /**
     * Returns a copy of the given 8-byte big-endian value incremented by one.
     */
    public static byte[] increment(byte[] value) {
        if (value.length != Long.BYTES) {
            throw new IllegalArgumentException(DecoderRegistry.decodeWith("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e00f),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0de)));
        }
        ByteBuffer dst = ByteBuffer.allocate(value.length);
        dst.put(value);
        dst.position(0);
        long v = dst.getLong();
        dst.position(0);
        dst.putLong(v + 1);
        return dst.array();
    }

}
