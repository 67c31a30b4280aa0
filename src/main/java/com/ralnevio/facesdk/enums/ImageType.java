package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum ImageType {
    BARCODE,
    GHOST_PORTRAIT,
    LIVE,
    PRINTED,
    RFID
}
