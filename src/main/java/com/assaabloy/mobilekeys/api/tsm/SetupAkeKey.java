package com.assaabloy.mobilekeys.api.tsm;

/** A key handed to the local applet before endpoint setup. */
public class SetupAkeKey {
    private final byte[] bytes;

    public SetupAkeKey(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
