package com.assaabloy.seos.access.domain;

/** The metadata object of an ADF: a list of TLV elements describing it. */
public final class Metadata implements WritableSeosObject {
    /** Tag chosen for this build; the original value is not known. */
    public static final SeosTag METADATA_TAG = new SeosTag(0xDF1C);

    private final byte[] data;

    public Metadata(byte[] data) {
        this.data = data.clone();
    }

    @Override
    public SeosTag seosTag() {
        return METADATA_TAG;
    }

    @Override
    public byte[] seosData() {
        return data.clone();
    }
}
