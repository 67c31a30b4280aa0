package com.ralnevio.facesdk.api;

/**
 * Status and error codes of the core and the service are 1-based; switches work on their 0-based
 * ordinals.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    /** The codes 1..count. */
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++)
            codes[i] = i + 1;
        return codes;
    }

    public static int ordinal(int code) {
        return code - 1;
    }
}
