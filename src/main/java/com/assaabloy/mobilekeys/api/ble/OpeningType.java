package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    PROXIMITY(0x01),
    MOTION(0x02),
    SEAMLESS(0x04),
    ENHANCED_TAP(0x08),
    APPLICATION_SPECIFIC(0x10);

    private final int bitMask;

    OpeningType(int bitMask) {
        this.bitMask = bitMask;
    }

    /** The bit this opening type has in a reader's supported opening types. */
    public int supportedBitMask() {
        return bitMask;
    }
}
