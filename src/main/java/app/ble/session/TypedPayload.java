/*
 * Pairs a type byte with a payload. The payload goes through ArrayUtils.copy both when stored and
 * when returned.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class TypedPayload {
    private final byte type;
    private final byte[] payload;

    public TypedPayload(byte type, byte[] payload) {
        this.type = type;
        this.payload = ArrayUtils.copy(payload);
    }

    public byte[] getPayload() {
        return ArrayUtils.copy(this.payload);
    }

    public byte getType() {
        return this.type;
    }
}
