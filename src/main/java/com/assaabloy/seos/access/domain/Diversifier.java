package com.assaabloy.seos.access.domain;

/** The diversification data of an ADF, mixed into the keys derived for it. */
public final class Diversifier implements WritableSeosObject {
    /** Tag chosen for this build; the original value is not known. */
    public static final SeosTag DIVERSIFIER_TAG = new SeosTag(0xCF);

    private final byte[] data;

    public Diversifier(byte[] data) {
        this.data = data.clone();
    }

    @Override
    public SeosTag seosTag() {
        return DIVERSIFIER_TAG;
    }

    @Override
    public byte[] seosData() {
        return data.clone();
    }
}
