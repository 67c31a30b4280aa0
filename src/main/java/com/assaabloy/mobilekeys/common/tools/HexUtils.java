/*
 * Thin delegation of hex encoding and decoding to the Seos library's internal HexUtils, with no
 * behaviour of its own.
 */
package com.assaabloy.mobilekeys.common.tools;

public final class HexUtils {
    private HexUtils() {
    }

    public static String toHex(byte[] bytes) {
        return com.assaabloy.seos.access.internal.util.HexUtils.toHex(bytes);
    }

    public static byte[] toBytes(String hex) {
        return com.assaabloy.seos.access.internal.util.HexUtils.toBytes(hex);
    }
}
