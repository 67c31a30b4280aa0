package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import org.junit.Before;
import org.junit.Test;

/**
 * Secure messaging between a reader and the applet once session keys are agreed: each side MACs
 * with its own counter (the applet sets 80/00 after authentication), so a message verifies once.
 */
public class SecureMessagingSessionTest {
    private static final byte[] PLAIN = HexUtils.toBytes("5C03FF0101");

    private SecureMessagingSession applet;
    private SecureMessagingSession reader;

    @Before
    public void setUp() {
        SymmetricKey enc = new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("000102030405060708090A0B0C0D0E0F"));
        SymmetricKey mac = new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("101112131415161718191A1B1C1D1E1F"));
        byte[] counter = HexUtils.toBytes("0011223344556677" + "8899AABBCCDDEEFF");
        applet = new SecureMessagingSession(EncryptionAlgorithm.AES_128, enc, mac, null, null, counter);
        reader = new SecureMessagingSession(EncryptionAlgorithm.AES_128, enc, mac, null, null, counter);
        applet.setCounter((byte) 0x80, (byte) 0x00);
        reader.setCounter((byte) 0x00, (byte) 0x80);
    }

    @Test
    public void readerMessageOpensOnTheAppletOnlyOnce() {
        byte[] secured = reader.encryptData(PLAIN);

        assertArrayEquals(PLAIN, applet.unpadData(secured));
        // Replayed, the same message meets a counter that has moved on.
        assertThrows(SeosException.class, () -> applet.unpadData(secured));
    }

    @Test
    public void alteredCryptogramIsRefused() {
        byte[] secured = reader.encryptData(PLAIN);
        secured[4] ^= 0x01;

        assertThrows(SeosException.class, () -> applet.unpadData(secured));
    }
}
