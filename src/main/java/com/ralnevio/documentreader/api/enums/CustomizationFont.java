package com.ralnevio.documentreader.api.enums;

/**
 * Keys of the fonts a client can set on the reader's screens.
 */
public enum CustomizationFont {
    RFID_PROCESSING_SCREEN_HINT_LABEL,
    RFID_PROCESSING_SCREEN_PROGRESS_LABEL,
    RFID_PROCESSING_SCREEN_RESULT_LABEL
}
