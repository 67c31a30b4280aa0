/*
 * Maps each EDHOC method to its one-byte wire value and back again.
 */
package com.assaabloy.miot.services.dcf.edhoc.auth;

public enum EdhocMethod {
    METHOD_0((byte) 0),
        METHOD_1((byte) 1),
        METHOD_2((byte) 2),
        METHOD_3((byte) 3);

    private final byte value;

    EdhocMethod(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Scans the four constants in turn; a byte outside 0–3 returns null, so callers must check the
     * result.
     */
    public static EdhocMethod valueOfMethod(byte b) {
        for (EdhocMethod method : EdhocMethod.values()) {
            if (method.value == b) {
                return method;
            }
        }
        return null;
    }
}
