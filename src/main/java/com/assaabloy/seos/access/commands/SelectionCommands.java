/*
 * Provides the command that selects the Seos applet by its AID. The APDU is rebuilt from
 * SeosConstants on each call.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

/** Commands that select the Seos applet itself. */
public final class SelectionCommands {
    private SelectionCommands() {
    }

    /** SELECT by the Seos applet AID; the response data is the applet's FCI. */
    public static Command<byte[]> selectSeosByAID() {
        return new Command<byte[]>() {
            @Override
            public byte[] getHeader() {
                // Takes the header from a freshly built APDU, so it is 00 A4 04 00 as set by
                // selectAidCommand.
                return createCommand(null).getHeader();
            }

            @Override
            public byte[] getPayload() {
                // This is the same AID that createCommand puts in the data field.
                return SeosConstants.getSeosAppletAid();
            }

            @Override
            public ApduCommand createCommand(Object context) {
                return SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid());
            }

            @Override
            public byte[] parseResponse(ApduResult result) {
                // Returns the response data as it is, without checking the status word; an empty
                // response gives an empty array.
                return result.data();
            }
        };
    }
}
