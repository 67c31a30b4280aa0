package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum ImageType {
    BARCODE,
    GHOST_PORTRAIT,
    LIVE,
    PRINTED,
    RFID;

    /** The service\'s number for the image type, counted from 1. */
    public int getValue() {
        return ordinal() + 1;
    }
}
