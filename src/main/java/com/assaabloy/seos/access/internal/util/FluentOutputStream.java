/*
 * Wraps a ByteArrayOutputStream so raw bytes, single values and BER lengths can be chained. Each
 * write returns the same instance, and toByteArray returns the bytes written so far.
 */
package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

/** A byte buffer written to in chains: {@code new FluentOutputStream().write(a).write(b).toByteArray()}. */
public class FluentOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public FluentOutputStream write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public FluentOutputStream write(byte b) {
        out.write(b);
        return this;
    }

    /**
     * ByteArrayOutputStream keeps only the low eight bits of b.
     */
    public FluentOutputStream write(int b) {
        out.write(b);
        return this;
    }

    /** Writes a BER length: one byte below 128, else 0x81 or 0x82 and the length's bytes. */
    public FluentOutputStream writeLength(int length) {
        // For example, 300 (0x12C) gives 82 01 2C, 200 gives 81 C8, and 5 gives 05. Lengths of
        // 0x10000 or more keep only their low sixteen bits.
        if (length >= 0x100) {
            write(0x82).write(length >> 8);
        } else if (length >= 0x80) {
            write(0x81);
        }
        return write(length & 0xFF);
    }

    public FluentOutputStream append(byte[] bytes) {
        return write(bytes);
    }

    public FluentOutputStream append(FluentOutputStream other) {
        // Copies the other buffer's current bytes, and the other buffer can still be used
        // afterwards.
        return write(other.toByteArray());
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public int size() {
        return out.size();
    }

    @Override
    public String toString() {
        // Prints the buffer as uppercase hex with no separators.
        return HexUtils.toHex(toByteArray());
    }
}
