package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** Carries command APDUs to a Seos applet and brings back its responses. */
public interface ApduConnection {
    ApduResult send(ApduCommand command);

    boolean isBidirectional();
}
