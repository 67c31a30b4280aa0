/*
 * Reads the one-time-password value and counter from a mobile key's secure-element application.
 * Each read opens a session that selects the key's ADF by its identifier OID with privacy disabled
 * (key 0), runs one get-object command, checks the result, and returns the decoded response data.
 * If no data came back, it throws. The session is closed in finally whether the read succeeds or
 * throws.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;

public class OtpReader {
    private final MobileKey mobileKey;
    private final KeyRegistry sessionHost;

    public OtpReader(KeyRegistry sessionHost2, MobileKey mobileKey2) {
        this.sessionHost = sessionHost2;
        this.mobileKey = mobileKey2;
    }

    /**
     * Returns the OTP as formatted text. It can throw SessionException when opening fails,
     * whatever CommandResultChecker raises for the result, or SecureElementException naming the
     * key when the response is empty.
     */
    public String readOtpValue() throws SessionException {
        // Stays null until openSession returns, so when opening fails the finally block still runs
        // and hands null to SessionCloser.
        Session with = null;
        try {
            with = this.sessionHost.openSession(new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(this.mobileKey.getIdentifier().oid())).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build());
            CommandResult execute = with.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));
            // The result is checked before its data is read. The second argument is a text decoded
            // from two characters and passed to the checker.
            CommandResultChecker.check(execute, DecoderRegistry.decodeWith("", (char) (CharKeyB.secondKey() ^ 0xe70f87a5), (char) (CharKeyC.thirdKey() ^ 0x9c93e0de)));
            if (execute.hasResponseData()) {
                // The cast to OtpValue matches the OTP_VALUE object requested just above.
                return ((OtpValue) execute.responseData()).formatted();
            }
            // Reached only when the command result carries no response data. The message ends with
            // the key's string form.
            throw new SecureElementException(DecoderRegistry.decodeWith("", (char) (CharKeyD.pairedKey() ^ 0xc711b7a0), (char) (CharKeyC.thirdKey() ^ 0x9c93e0d1)) + this.mobileKey);
        } finally {
            SessionCloser.close(with);
        }
    }

    /**
     * Follows the same open, execute, check and close sequence as readOtpValue, but requests the
     * counter object and returns its numeric counter as a long.
     */
    public long readOtpCounter() throws SessionException {
        Session with = null;
        try {
            with = this.sessionHost.openSession(new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(this.mobileKey.getIdentifier().oid())).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build());
            CommandResult execute = with.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));
            CommandResultChecker.check(execute, DecoderRegistry.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0x9c93e053), (char) (CharKeyB.secondKey() ^ 0xe70f872f)));
            if (execute.hasResponseData()) {
                // The cast to OtpCounter matches the OTP_COUNTER_VALUE request.
                return ((OtpCounter) execute.responseData()).counter();
            }
            throw new SecureElementException(DecoderRegistry.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419db36), (char) (CharKeyA.fourthKey() ^ 0x7419db47), (char) (CharKeyB.secondKey() ^ 0xe70f8728)) + this.mobileKey);
        } finally {
            SessionCloser.close(with);
        }
    }
}
