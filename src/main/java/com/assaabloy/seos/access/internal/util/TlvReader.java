/*
 * Walks a byte array from front to back, returning one BER-TLV element per call to next. The read
 * position is kept between calls, so callers check hasNext before each next. Each Element holds
 * the tag and its own copy of the value bytes.
 */
package com.assaabloy.seos.access.internal.util;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

/** Reads consecutive BER-TLV elements (tags of one or two bytes, lengths up to 0x82 form). */
public final class TlvReader {
    private final byte[] data;
    private int pos;

    public TlvReader(byte[] data) {
        this.data = data;
    }

    public boolean hasNext() {
        return pos < data.length;
    }

    public Element next() {
        int tag = data[pos++] & 0xFF;
        // When the low five bits are all set, the tag takes a second byte, so 1F 05 becomes
        // 0x1F05. Tags longer than two bytes are not read.
        if ((tag & 0x1F) == 0x1F) {
            tag = (tag << 8) | (data[pos++] & 0xFF);
        }
        int len = data[pos++] & 0xFF;
        if (len == 0x81) {
            len = data[pos++] & 0xFF;
        } else if (len == 0x82) {
            // The two length bytes are read high byte first, so 82 01 2C gives 300.
            len = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
            pos += 2;
        }
        // Only the value length is checked here. Data that ends inside a tag or length throws
        // ArrayIndexOutOfBoundsException from the array reads above.
        if (pos + len > data.length) {
            throw new SeosException("TLV element longer than its data");
        }
        byte[] value = Arrays.copyOfRange(data, pos, pos + len);
        pos += len;
        return new Element(new SeosTag(tag), value);
    }

    public static final class Element {
        private final SeosTag tag;
        private final byte[] value;

        Element(SeosTag tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }

        public SeosTag tag() {
            return tag;
        }

        public byte[] value() {
            // Returns the stored array itself, not a copy.
            return value;
        }
    }
}
