/*
 * Holds a tag number that compares and hashes by value, so tags can be matched with equals and
 * used as map keys. toBytes writes the tag back out.
 */
package com.assaabloy.seos.access.domain;

/** A BER tag of a Seos data object (one or two bytes). */
public final class SeosTag {
    private final int tag;

    public SeosTag(int tag) {
        this.tag = tag;
    }

    public int tag() {
        return tag;
    }

    public byte[] toBytes() {
        // Values above 0xFF give two bytes, high byte first. For example, 0x1234 gives 12 34. Bits
        // above the sixteenth are dropped by the byte casts.
        if (tag > 0xFF) {
            return new byte[]{(byte) (tag >> 8), (byte) tag};
        }
        return new byte[]{(byte) tag};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SeosTag && ((SeosTag) o).tag == tag;
    }

    @Override
    public int hashCode() {
        return tag;
    }

    @Override
    public String toString() {
        // Prints uppercase hex with no leading zeros, so 0x0A prints as A.
        return Integer.toHexString(tag).toUpperCase();
    }
}
