/*
 * Fluent builder over one ByteArrayOutputStream. Each write appends in call order and returns the
 * same builder, and toByteArray copies out everything written so far.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.Tlv;

import java.io.ByteArrayOutputStream;

/** Builds a byte string from bytes and BER-TLVs, each write appended in order. */
public final class ByteBuilder {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Private, so instances come only from create.
     */
    private ByteBuilder() {
    }

    public static ByteBuilder create() {
        return new ByteBuilder();
    }

    public ByteBuilder writeByte(byte b) {
        out.write(b);
        return this;
    }

    public ByteBuilder writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /**
     * The value is wrapped through Tlv.encode under a SeosTag for the given tag, then appended.
     */
    public ByteBuilder writeTlv(int tag, byte[] value) {
        return writeBytes(Tlv.encode(new SeosTag(tag), value));
    }

    /**
     * The content is copied at this call, so writes made to content later do not reach this
     * builder.
     */
    public ByteBuilder writeNested(int tag, ByteBuilder content) {
        return writeTlv(tag, content.toByteArray());
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public byte[] toBytes() {
        return toByteArray();
    }
}
