package com.assaabloy.seos.access.domain;

/** Tag of the one-byte flag set to FF once an ADF has been written to (00 before). */
public final class AdfChangedFlag {
    /** Tag chosen for this build; the original value is not known. */
    public static final SeosTag ADF_CHANGED_FLAG = new SeosTag(0xDF1D);

    private AdfChangedFlag() {
    }
}
