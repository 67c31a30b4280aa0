/*
 * Encodes a string as UTF-8 bytes; a null string throws NullPointerException.
 */
package com.ralnevio.facesdk.api;

import java.nio.charset.StandardCharsets;

/**
 * @hide
 */
public abstract class Utf8Encoder {

    public static byte[] toUtf8Bytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
