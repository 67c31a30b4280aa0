package app.ble.session;

public final class SegmentParser {
    private static final int CONST_128 = 128;
    private static final int CONST_127 = 127;
    private static final int CONST_255 = 255;
    public static BufferSegment parse(byte[] buffer) {
        return parse(buffer, 0, buffer.length);
    }

    // Header byte: with the high bit set, the low seven bits are the type and the length is in the next byte;
    // otherwise the upper nibble is the type and the lower nibble the length (15 = length in the next byte).
    public static BufferSegment parse(byte[] buffer, int offset, int limit) {
        if (limit < 1) {
            return null;
        }
        int dataOffset = offset + 1;
        byte header = buffer[offset];
        int type;
        if ((header & CONST_128) != 0) {
            type = header & CONST_127;
            if (type == CONST_127) {
                throw new SegmentFormatException(StringDecoder.decodeA("", (char) (CharKeyA.thirdKey() ^ 0xe70f8791), (char) (CharKeyD.secondKey() ^ 0xc711b702)) + (int) header);
            }
        } else {
            type = (header & ~0xF) >>> 4;
            int length = header & 0xF;
            if (length != 15) {
                if (type == 1) {
                    length = Math.min(length, limit - 1);
                }
                return new BufferSegment(type, dataOffset, length, limit - 1);
            }
        }
        if (limit < 2) {
            return null;
        }
        int shortLength = buffer[dataOffset] & CONST_255;
        if (shortLength == CONST_255) {
            throw new SegmentFormatException(StringDecoder.decodeA("", (char) (ConstantsB.firstKey() ^ 0x9c93e0ed), (char) (CharKeyA.thirdKey() ^ 0xe70f8728)) + shortLength);
        }
        if (type == 1) {
            shortLength = Math.min(shortLength, limit - 2);
        }
        return new BufferSegment(type, offset + 2, shortLength, limit - 2);
    }
}
