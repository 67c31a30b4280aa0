/*
 * Reads length-prefixed records: one length byte that counts the type byte, then the type, then
 * the payload.
 */
package app.ble.session;

import java.io.ByteArrayInputStream;

public class TypedPayloadReader extends ByteArrayInputStream {

    public TypedPayloadReader(byte[] data) {
        super(data);
    }

    public TypedPayload readObject() {
        TypedPayload object;
        int length = this.read();
        // A zero length, or -1 at end of stream, gives null.
        if (length <= 0) {
            object = null;
        } else {
            int type = this.read();
            --length;
            byte[] payload = new byte[length];
            // Length 4 needs 3 payload bytes, and fewer gives null. Length 1 gives an empty
            // payload.
            if (this.read(payload, 0, length) < length) {
                object = null;
            } else {
                object = new TypedPayload((byte) type, payload);
            }
        }
        return object;

    }
}
