/*
 * Writes one element as tag bytes, then a BER length, then the value. TlvReader reads this same
 * layout back.
 */
package com.assaabloy.seos.access.internal.util;

import com.assaabloy.seos.access.domain.SeosTag;

import java.io.ByteArrayOutputStream;

/** BER-TLV encoding of one tag, length and value. */
public final class Tlv {
    private Tlv() {
    }

    public static byte[] encode(SeosTag tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] t = tag.toBytes();
        out.write(t, 0, t.length);
        int len = value.length;
        // Lengths below 128 use one byte. Lengths up to 255 use 0x81 plus one byte, and larger
        // ones use 0x82 plus two bytes, so 300 gives 82 01 2C.
        if (len < 0x80) {
            out.write(len);
        } else if (len <= 0xFF) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len);
        }
        out.write(value, 0, len);
        return out.toByteArray();
    }
}
