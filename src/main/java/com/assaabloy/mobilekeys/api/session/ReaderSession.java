/*
 * Exchanges APDUs with the applet either as objects or as raw bytes, and can be bound to a
 * communication channel. The static selectAid builds the SELECT command for the Seos applet AID.
 */
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.mobilekeys.communication.CommunicationChannel;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.Closeable;

/** An APDU session with the local Seos applet. */
public interface ReaderSession extends Closeable {
    ApduResult process(ApduCommand command);

    byte[] process(byte[] command);

    boolean requiresSelectAid();

    boolean isSessionOpen();

    void setCommunicationChannel(CommunicationChannel channel);

    /**
     * Redeclared without IOException, so callers need no checked-exception handling when closing.
     */
    void close();

    static ApduCommand selectAid() {
        return SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid());
    }
}
