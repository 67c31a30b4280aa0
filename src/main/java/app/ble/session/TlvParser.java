package app.ble.session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers to parse TLV-encoded data.
 */
public final class TlvParser {
    private TlvParser() {}

    /**
     * A parsed header.
     */
    public static final class Header {
        public final int tag;
        public final boolean constructed;
        public final int contentStart;

        public Header(int tag, boolean constructed, int contentStart) {
            this.tag = tag;
            this.constructed = constructed;
            this.contentStart = contentStart;
        }
    }

    private static final byte BYTE_MIN = (byte) 0x80;

    // Masks for tags.
    private static final byte CONSTRUCTED_BIT = (byte) 0x20;
    private static final byte TAG_NUMBER_MASK = (byte) 0x1F;
    private static final byte LONG_FORM_BIT = (byte) 0x80;

    // Masks for lengths.
    private static final byte SHORT_LENGTH_MASK = (byte) 0x7F;

    /**
     * Parses the given buffer at the given offset as a tag if possible, otherwise returns empty.
     */
    public static ValueHolder<Header> parseHeader(byte[] buffer, int offset) {
        if (offset >= buffer.length) {
            return ValueHolder.empty();
        }
        byte b = buffer[offset];
        boolean constructed = (b & CONSTRUCTED_BIT) == CONSTRUCTED_BIT;

        int tag;
        int content;
        if ((b & TAG_NUMBER_MASK) == TAG_NUMBER_MASK) {
            // Long-Form.

            int i = offset + 1;
            while (i < buffer.length) {
                if ((buffer[i] & LONG_FORM_BIT) == 0) {
                    break;
                }
                i++;
            }
            if (i == buffer.length) {
                return ValueHolder.empty(); // No end found.
            }

            content = i + 1;
            if (content - offset > 4) {
                return ValueHolder.empty(); // Tag value too large.
            }
            tag = ByteArrayUtils.readIntRange(buffer, offset, content);
        } else {
            // Short-Form.
            tag = b & 0xFF;
            content = offset + 1;
        }

        return ValueHolder.of(new Header(tag, constructed, content));
    }

    /**
     * A parsed length.
     */
    public static final class Length {
        public final int value;
        public final int nextIndex;

        private Length(int value, int nextIndex) {
            this.value = value;
            this.nextIndex = nextIndex;
        }
    }

    /**
     * Parses the given buffer at the given offset as a length if possible, otherwise returns empty.
     */
    public static ValueHolder<Length> parseLength(byte[] buffer, int offset) {
        if (offset >= buffer.length) {
            return ValueHolder.empty();
        }
        byte b = buffer[offset];
        int length = b & 0xFF;
        int end = offset + 1;

        if ((b & LONG_FORM_BIT) != 0) {
            // Nothing beyond 4 bytes lengths. Also, the lengths must at least take one byte to encode.
            int bytesInLength = (b & SHORT_LENGTH_MASK);
            if (bytesInLength > 4 || bytesInLength == 0) {
                return ValueHolder.empty(); // Too big or empty
            }
            end = offset + 1 + bytesInLength;
            if (end > buffer.length) { // Out of bounds
                return ValueHolder.empty();
            }
            if (end - (offset + 1) > 4) {
                return ValueHolder.empty(); // Too many length bytes.
            }
            length = ByteArrayUtils.readIntRange(buffer, offset + 1, end);
            if (length < 0) {
                return ValueHolder.empty(); // Too big to fit a single positive int.
            }
        }

        return ValueHolder.of(new Length(length, end));
    }

    /**
     * A parsed element.
     */
    public static final class Element2 {
        public final int tag;
        public final boolean constructed;
        public final int contentStart;
        public final int length;
        public final int offset;
        public final int end;

        private Element2(int tag, boolean constructed, int contentStart, int length, int offset) {
            this.tag = tag;
            this.constructed = constructed;
            this.contentStart = contentStart;
            this.length = length;
            this.offset = offset;
            this.end = offset + length;
        }

        /**
         * Extracts the value (as a new buffer) of this element from the given buffer.
         */
        public byte[] extractValue(byte[] buffer) {
            return Arrays.copyOfRange(buffer, offset, end);
        }
    }

    /**
     * Parses the given buffer at the given offset as a TLV element if possible, otherwise returns empty.
     */
    public static ValueHolder<Element2> parseElement(byte[] buffer, int offset) {
        return parseHeader(buffer, offset)
                .flatMap(h -> parseLength(buffer, h.contentStart)
                        .filter(l -> l.value <= buffer.length - l.nextIndex)
                        .map(l -> new Element2(h.tag, h.constructed, h.contentStart, l.value, l.nextIndex)));
    }

    /**
     * Parses the TLV elements in the given [offset, end) range of the buffer.
     *
     * Returns empty if the buffer format is invalid.
     * Returns an empty list if the range is empty.
     */
    public static ValueHolder<List<Element2>> parseAll(byte[] buffer, int offset, int end) {
        if (offset > end) {
            throw new IllegalArgumentException(DecoderRegistry.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b7ec),
                    (char) (CharKeyD.secondKey() ^ 0xc711b701)) + offset
                    + DecoderRegistry.decodeText("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f874f),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8794),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0da)) + end
                    + DecoderRegistry.decodeText(" ",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87d9),
                    (char) (CharKeyD.secondKey() ^ 0xc711b7af),
                    (char) (CharKeyD.secondKey() ^ 0xc711b700)));
        }
        if (offset < 0 || end > buffer.length) {
            throw new IndexOutOfBoundsException(DecoderRegistry.decodeWith("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e094),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db76)) + offset
                    + DecoderRegistry.decodeWith("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8703),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db71)) + end
                    + DecoderRegistry.decodeText("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b78d),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e03e),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db77)) + buffer.length
                    + DecoderRegistry.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b772),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f872b)));
        }

        List<Element2> elements = new ArrayList<>();
        if (offset == end) { // Empty.
            return ValueHolder.of(elements);
        }

        ValueHolder<Element2> element;
        while (offset < end && (element = parseElement(buffer, offset)).isPresent()) {
            offset = element.get().end;
            elements.add(element.get());
        }

        if (offset != end) { // Invalid.
            return ValueHolder.empty();
        }

        assert !elements.isEmpty();
        return ValueHolder.of(elements);
    }

    /**
     * Parses the range as a single element with the given tag and returns the elements it contains.
     */
    public static ValueHolder<List<Element2>> findByTag(byte[] buffer, int offset, int end, int tag) {
        return parseElement(buffer, offset)
                .filter(e -> e.tag == tag && e.end == end)
                .flatMap(e -> TlvParser.parseAll(buffer, e.offset, e.end));
    }
}
