package com.ralnevio.facesdk.enums;

/**
 * Where a face image comes from (document print, chip, live camera...).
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
