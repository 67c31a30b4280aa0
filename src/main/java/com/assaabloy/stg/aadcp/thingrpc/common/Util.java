package com.assaabloy.stg.aadcp.thingrpc.common;

public final class Util {
    private Util() {
    }

    /**
     * Null-safe array copy: null gives null.
     */
    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }
}
