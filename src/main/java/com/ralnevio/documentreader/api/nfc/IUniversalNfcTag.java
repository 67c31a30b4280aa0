package com.ralnevio.documentreader.api.nfc;

import java.io.IOException;

/**
 * An NFC chip the reader exchanges APDUs with.
 */
public interface IUniversalNfcTag {
    byte[] sendApduCommand(byte[] command) throws IOException;

    int getTransceiveTimeout();

    void setTransceiveTimeout(int timeout);
}
