/*
 * Holds a view of a byte array from offset (inclusive) to end (exclusive), sharing the array
 * unless a copy is asked for; equality, hashing, reads and copies all use only that range.
 */
package app.ble.session;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteSlice {
    public final byte[] bytes;

    public final int offset;

    public final int end;

    public ByteSlice(byte[] bytes) {
        this(bytes, false);
    }

    public ByteSlice(byte[] bytes, int offset, int end) {
        this(bytes, offset, end, false);
    }

    /**
     * Offset and end are stored as given, so callers must keep 0 <= offset <= end <= bytes.length;
     * a defensive copy clones the whole array, not just the range.
     */
    public ByteSlice(byte[] bytes, int offset, int end, boolean defensiveCopy) {
        this.bytes = defensiveCopy ? bytes.clone() : bytes;
        this.offset = offset;
        this.end = end;
    }

    public ByteSlice(byte[] bytes, boolean defensiveCopy) {
        this(bytes, 0, bytes.length, defensiveCopy);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ByteSlice.class != o.getClass()) return false;

        final ByteSlice that = (ByteSlice) o;

        // Equality compares range content, not arrays or offsets: {9,1,2} from 1 to 3 equals {1,2}
        // from 0 to 2, and hashCode hashes the same range so the two agree.
        return ByteBuffer.wrap(bytes, offset, length()).equals(ByteBuffer.wrap(that.bytes, that.offset, that.length()));
    }

    @Override
    public int hashCode() {
        return ByteBuffer.wrap(bytes, offset, length()).hashCode();
    }

    /**
     * Returns byte value at position.
     *
     * @param position position
     * @return byte value
     * @throws IndexOutOfBoundsException if given position is not within current range
     */
    public byte byteAt(int position) {
        final int position2 = offset + position;
        // Position is relative to offset, so a negative position falls below offset and is
        // rejected, as is any position at or past length(); the message joins decoded text with
        // the position and length.
        if (position2 < offset || position2 >= end) {
            throw new IndexOutOfBoundsException(DecoderRegistry.decodeWith("",
                    (char) (XorMasks.mask() ^ 0x9c93e0c6),
                    (char) (XorSeeds.seed() ^ 0xc711b70e)) + position
                    + DecoderRegistry.decodeText("",
                    (char) (XorMasks.mask() ^ 0x9c93e0b7),
                    (char) (XorMasks.mask() ^ 0x9c93e070),
                    (char) (XorBases.base() ^ 0x7419db77)) + length()
                    + DecoderRegistry.decodeText("",
                    (char) (XorMasks.mask() ^ 0x9c93e066),
                    (char) (XorBases.base() ^ 0x7419db33),
                    (char) (XorBases.base() ^ 0x7419db70)));
        }
        return bytes[position2];
    }

    /**
     * Return a new byte array containing this instance's byte range.
     *
     * @return copy of a byte range
     */
    public byte[] copyBytes() {
        return Arrays.copyOfRange(bytes, offset, end);
    }


    public int length() {
        return this.end - this.offset;
    }

}
