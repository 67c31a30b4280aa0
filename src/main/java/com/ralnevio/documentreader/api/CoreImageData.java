package com.ralnevio.documentreader.api;

/**
 * One captured frame for the core, with the light it was taken under.
 */
public class CoreImageData {
    public final byte[] data;
    public final int light;

    public CoreImageData(byte[] data, int light) {
        this.data = data;
        this.light = light;
    }
}
