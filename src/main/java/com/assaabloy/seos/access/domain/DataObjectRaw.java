/*
 * Wraps any tag with its raw bytes as a writable data object, keeping and returning the caller's
 * array itself rather than a copy.
 */
package com.assaabloy.seos.access.domain;

public class DataObjectRaw implements DataObject {
    private final SeosTag tag;
    private final byte[] data;

    public DataObjectRaw(SeosTag tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }

    @Override
    public SeosTag seosTag() {
        return tag;
    }

    @Override
    public byte[] seosData() {
        return data;
    }
}
