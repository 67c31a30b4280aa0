package com.ralnevio.documentreader.api;

/**
 * State shared by the reader's screens.
 */
class SharedObject {
    static boolean isNativeNfcAvailable;
    static boolean rfidSessionWasInvalidated;
}
