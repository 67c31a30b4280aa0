package com.ralnevio.documentreader.api.enums;

/**
 * Keys of the images a client can set on the reader's screens.
 */
public enum CustomizationImage {
    RFID_PROCESSING_SCREEN_FAILURE_IMAGE
}
