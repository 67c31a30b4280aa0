package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** One Seos command: the APDU it sends and how its response is read. */
public interface Command<T> {
    byte[] getHeader();

    byte[] getPayload();

    ApduCommand createCommand(Object context);

    T parseResponse(ApduResult result);
}
