package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

/** A reader reached as a stream of command APDUs that the phone answers, such as a network reader. */
public interface SeosResource extends Closeable {
    void open() throws SeosResourceException;

    /** The next command, or null when the reader ended the exchange. */
    ApduCommand read() throws SeosResourceException;

    void write(ApduResult result) throws SeosResourceException;

    void close();
}
