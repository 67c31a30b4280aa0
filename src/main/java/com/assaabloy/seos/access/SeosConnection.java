/*
 * Wraps one ApduConnection. establishSession creates an inner session, runs the ADF selection, and
 * returns the session already selected. Both selection and each command go through transmit, which
 * joins chained responses into one result. Every session shares the same connection, and nothing
 * here serialises their APDUs.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.io.ByteArrayOutputStream;

/**
 * Opens sessions on a Seos applet that is already selected on the connection: selects the ADF the
 * parameters name (key reference from the privacy keyset) and runs commands in the clear.
 */
public class SeosConnection {
    private final ApduConnection connection;

    public SeosConnection(ApduConnection connection) {
        this.connection = connection;
    }

    public Session establishSession(SessionParameters parameters) throws SessionException {
        OpenSession session = new OpenSession();
        // A failed selection throws SessionException, so the caller never receives a session that
        // failed to select.
        session.select(parameters);
        return session;
    }

    /** Sends a command and collects all of its response, following 61xx with GET RESPONSE. */
    ApduResult transmit(ApduCommand command) {
        ApduResult result = connection.send(command);
        // Without 61xx, the first response is returned as it is, with no copying.
        if (!result.status().isBytesRemaining()) {
            return result;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The data of each 61xx response is kept, and a GET RESPONSE built from its status word,
        // whose low byte gives the remaining length, fetches the next part.
        while (result.status().isBytesRemaining()) {
            byte[] part = result.data();
            data.write(part, 0, part.length);
            result = connection.send(SeosApduFactory.getResponseCommand(result.status()));
        }
        // The final part is appended and its status becomes the result's. For example, 200 bytes
        // with 6138 and then 56 bytes with 9000 give one 256-byte result with 9000.
        byte[] last = result.data();
        data.write(last, 0, last.length);
        return new ApduResult(data.toByteArray(), result.status());
    }

    private class OpenSession implements Session {
        /**
         * A session starts open. Only a failed selection or close clears this flag, and execute
         * refuses to run once it is false.
         */
        private boolean open = true;
        /**
         * Null until select finishes. If a reselect fails, the previous result stays here.
         */
        private SelectionResult selectionResult;

        void select(SessionParameters parameters) throws SessionException {
            Oid[] adfs = parameters.selection().adfs();
            // An empty selection, as from selectEmptySeos, sends nothing and records a result with
            // no ADF and no data.
            if (adfs.length == 0) {
                selectionResult = new SelectionResult(null, new byte[0]);
                return;
            }
            byte keyRef = (byte) parameters.privacyKeyset().keyNumber().keyRef();
            ApduResult result = transmit(SeosApduFactory.selectAdfCommand(keyRef, adfs));
            // Any status other than NO_ERROR closes the session before throwing, so later execute
            // calls fail.
            if (!StatusWord.NO_ERROR.equals(result.status())) {
                open = false;
                throw new SessionException("ADF selection failed: " + result.status().toHexString());
            }
            // Records adfs[0] even when several OIDs were offered, together with the data the
            // applet returned.
            selectionResult = new SelectionResult(adfs[0], result.data());
        }

        @Override
        public CommandResult execute(Command<?> command) {
            if (!open) {
                throw new IllegalStateException("Session is closed");
            }
            // The command is built with a null argument, and its response is parsed only on
            // NO_ERROR. Any other status returns a result with null data instead of throwing.
            ApduResult result = transmit(command.createCommand(null));
            Object data = StatusWord.NO_ERROR.equals(result.status()) ? command.parseResponse(result) : null;
            return new CommandResult(result.status(), data);
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public void reSelect(SessionParameters sessionParameters) throws SessionException {
            // Reuses select, so the new parameters replace the previous result and a failure
            // closes this session.
            select(sessionParameters);
        }

        @Override
        public SelectionResult selectionResult() {
            return selectionResult;
        }

        @Override
        public void close() {
            // Only marks the session closed; nothing is sent to the applet and the underlying
            // connection is not touched.
            open = false;
        }
    }
}
