package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * A reader's APDUs against the software Seos applet, at the entry the reader session (and so
 * ApduProcessor) hands every command APDU to: SeosAppletConnection.handleIncoming.
 */
public class SeosAppletConnectionTest {
    private static final String AID = HexUtils.toHex(SeosConstants.getSeosAppletAid());

    private SeosAppletConnection applet;
    private SessionId session;
    private SecureSessionChannel store;
    private SymmetricKey appletKey;
    private int finished;

    @Before
    public void setUp() {
        // A deriver of its own: the shared ones are preloaded by the applet, and their static set-up
        // reads algorithm names that are hidden strings (blank here), which fails.
        KeyDeriver keys = new KeyDeriver.CipherFactory();
        // The key store as the applet sees it, holding no credential yet.
        store = new SecureSessionChannel() {
            @Override
            public void reset() {
            }

            @Override
            public void onFinish() {
                finished++;
            }

            @Override
            public KeyDeriver getKeys() {
                return keys;
            }

            @Override
            public ValueHolder<AccessApplication> transceive(byte[] message) {
                return ValueHolder.empty();
            }

            @Override
            public SessionResult.Outcome handleCommand(SessionResult cmd) {
                return SessionResult.Outcome.KEEP;
            }

            @Override
            public SeosAccessData getConfig() {
                return new SeosAccessData(ValueHolder.empty(), ValueHolder.empty(), 0, Collections.emptyMap());
            }

            @Override
            public List<AccessApplication> getCredentials() {
                return Collections.emptyList();
            }

            @Override
            public KeyHandleFactory getTransport() {
                return null;
            }

            @Override
            public KeyWrapper getState() {
                return KeyWrapper.NONE;
            }
        };
        appletKey = keys.createAesKey(new byte[16]);
        ProtocolLogger quiet = new ProtocolLogger() {
            @Override
            public void errorWithCause(String tag, String msg, Exception reason) {
            }

            @Override
            public void warnWithCause(String tag, String msg, Exception reason) {
            }

            @Override
            public void debugWithCause(String tag, String msg, Exception reason) {
            }
        };
        applet = new SeosAppletConnection(SeosConstants.getSeosAppletAid(), ParamFactory.decodeSecretBytes(),
                store, appletKey, quiet, false, false);
        session = applet.createSession(SessionMode.STANDARD);
    }

    private String send(String apdu) {
        return HexUtils.toHex(applet.handleIncoming(session, HexUtils.toBytes(apdu))).toUpperCase();
    }

    @Test
    public void selectAnswersWithTheAppletAidAndThenRefusesCommandsItDoesNotKnow() {
        assertEquals("6F0C840A" + AID + "9000", send("00A404000A" + AID + "00"));
        assertEquals(ConnectionStatus.UNIDIRECTIONAL, applet.getState(session));
        // GET DATA: its handler (AccessListParser2) is not in the applet's command list, so INS not supported.
        assertEquals("6D00", send("00CB3FFF055C03FF0101" + "00"));
    }

    @Test
    public void selectOfAnotherAidFails() {
        assertEquals("6999", send("00A4040005A00000000100"));
    }

    @Test
    public void unparsableCommandIsWrongData() {
        assertEquals("6A80", send("00A4"));
    }

    @Test
    public void securedCommandBeforeKeyAgreementIsRefused() {
        assertEquals("6982", send("0CA404000A" + AID + "00"));
    }

    @Test
    public void aSessionWhoseAdfSelectionFailsIsClosedOnTheApplet() {
        SeosSecureElement element = new SeosSecureElement(store, appletKey, event -> kotlin.Unit.INSTANCE);
        SessionParameters params = new SessionParameters.Builder()
                .setSelection(Select.selectAdf(Oid.fromDotNotation("1.3.6.1.4.1.99"))).build();

        assertThrows(SessionException.class, () -> element.openSession(params));
        assertEquals(1, finished);
    }
}
