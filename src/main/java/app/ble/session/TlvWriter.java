/*
 * Builds tag-length-value bytes in an in-memory buffer through chainable writes; a nested writer
 * is measured and copied in when it is written, so later writes to it do not show up here.
 */
package app.ble.session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * TLV list helper class.
 */
public class TlvWriter {

    private final ByteArrayOutputStream buffer;

    private void appendTo(ByteArrayOutputStream other) {
        try {
            other.writeTo(buffer);
        } catch (IOException ignored) {
        }
    }

    /**
     * Instantiate a new {@link TlvWriter}.
     *
     * @return {@link TlvWriter} instance
     */
    public static TlvWriter create() {
        return new TlvWriter();
    }

    private static int countLeadingZeros(byte[] bytes) {
        int idx = 0;
        while (idx < 3 && bytes[idx] == 0) idx++;
        return idx;
    }

    private static void copyInto(ByteArrayOutputStream dest, byte[] src) {
        dest.write(src, 0, src.length);
    }

    public TlvWriter() {
        this.buffer = new ByteArrayOutputStream();
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public TlvWriter writeRange(byte[] b, int off, int len) {
        buffer.write(b, off, len);
        return this;
    }

    public int size() {
        return buffer.size();
    }

    public TlvWriter writeInt(int value) {
        byte[] bytes = ByteBuffer.allocate(Integer.BYTES).putInt(value).array();
        // Leading zero bytes are dropped, so tag 205 becomes the single byte 0xCD and 0 stays as
        // 0x00.
        int skip = countLeadingZeros(bytes);
        buffer.write(bytes, skip, bytes.length - skip);
        return this;
    }

    public TlvWriter writeTlv(int tag, byte[] value) {
        writeInt(tag);
        writeLength(value.length, 1);
        copyInto(buffer, value);
        return this;
    }

    public TlvWriter append(TlvWriter writer) {
        appendTo(writer.buffer);
        return this;
    }

    public TlvWriter writeLength(int length, int expectedLengthOctets) {
        // Lengths below 128 use the one-byte short form when one length octet is expected;
        // everything else uses the long form.
        if (expectedLengthOctets == 1 && length < 128) {
            buffer.write(length);
        } else {
            final byte[] bytes = ByteBuffer.allocate(Integer.BYTES).putInt(length).array();
            // skip drops leading zeros but keeps at least expectedLengthOctets bytes in the whole
            // length field, and 0x84 - skip is 0x80 plus the number of bytes that follow; for
            // length 300 with one expected octet, 00 00 01 2C gives skip 2 and the output 82 01
            // 2C.
            int skip = Math.min(Integer.BYTES + 1 - expectedLengthOctets, countLeadingZeros(bytes));
            buffer.write(0x84 - skip);
            buffer.write(bytes, skip, bytes.length - skip);
        }
        return this;
    }

    public TlvWriter writeBytes(byte[] value) {
        copyInto(buffer, value);
        return this;
    }

    public TlvWriter writeNested(int tag, TlvWriter value) {
        writeInt(tag);
        writeLength(value.buffer.size(), 1);
        appendTo(value.buffer);
        return this;
    }

    public TlvWriter writeByte(byte b) {
        buffer.write(b);
        return this;
    }

}
