package com.assaabloy.seos.access.domain;

/** The most bytes the encoded ADF may take; its data is the size, big-endian. */
public final class MemoryQuota implements WritableSeosObject {
    /** Tag chosen for this build; the original value is not known. */
    public static final SeosTag MEMORY_QUOTA_TAG = new SeosTag(0xDF1F);

    private final byte[] data;

    public MemoryQuota(byte[] data) {
        this.data = data.clone();
    }

    public int size() {
        int size = 0;
        for (byte b : data) {
            size = (size << 8) | (b & 0xFF);
        }
        return size;
    }

    @Override
    public SeosTag seosTag() {
        return MEMORY_QUOTA_TAG;
    }

    @Override
    public byte[] seosData() {
        return data.clone();
    }
}
