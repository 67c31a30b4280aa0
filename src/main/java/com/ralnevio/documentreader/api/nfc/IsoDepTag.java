/*
 * Adapts an Android IsoDep to IUniversalNfcTag. It connects lazily on the first APDU and passes
 * timeouts straight through to IsoDep.
 */
package com.ralnevio.documentreader.api.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * An IsoDep chip as an IUniversalNfcTag.
 */
public class IsoDepTag implements IUniversalNfcTag {
    private final IsoDep isoDep;

    public IsoDepTag(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public byte[] sendApduCommand(byte[] command) throws IOException {
        // Connects only when needed, so repeated commands reuse the open connection. connect and
        // transceive throw IOException when the tag is lost.
        if (!isoDep.isConnected())
            isoDep.connect();
        return isoDep.transceive(command);
    }

    @Override
    public int getTransceiveTimeout() {
        return isoDep.getTimeout();
    }

    @Override
    public void setTransceiveTimeout(int timeout) {
        // The value is in milliseconds and applies to later transceive calls.
        isoDep.setTimeout(timeout);
    }
}
