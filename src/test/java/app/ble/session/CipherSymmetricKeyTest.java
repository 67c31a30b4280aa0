package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The AES key of the JCA factory (KeyDeriver.CIPHER_FACTORY): CMAC, padded CBC and key unwrapping. */
public class CipherSymmetricKeyTest {
    private static final byte[] KEY = HexUtils.toBytes("2b7e151628aed2a6abf7158809cf4f3c");
    private static final byte[] MESSAGE = HexUtils.toBytes(
            "6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e5130c81c46a35ce411");

    private final SymmetricKey key = KeyDeriver.CIPHER_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, KEY);

    /** The AES-CMAC examples of RFC 4493 (empty, one whole block, a partial last block). */
    @Test
    public void cmacGivesTheRfc4493Values() {
        assertEquals("BB1D6929E95937287FA37D129B756746", HexUtils.toHex(key.cmac(new byte[0])));
        assertEquals("070A16B46B4D4144F79BDD9DD04A287C", HexUtils.toHex(key.cmac(Arrays.copyOf(MESSAGE, 16))));
        assertEquals("DFA66747DE9AE63030CA32611497C827", HexUtils.toHex(key.cmac(MESSAGE)));
    }

    @Test
    public void aMacIsVerifiedOnlyForItsOwnMessage() {
        byte[] mac = key.cmac(MESSAGE);
        assertTrue(KeyUnwrapper.verifyMac(MESSAGE, mac, key));
        assertFalse(KeyUnwrapper.verifyMac(Arrays.copyOf(MESSAGE, 39), mac, key));
    }

    /** ISO 7816-4 padding: 80 00.. up to the block, a whole extra block when the data fills its last one. */
    @Test
    public void paddedEncryptionRoundTrips() {
        byte[] iv = new byte[16];
        byte[] text = "open door 7".getBytes(StandardCharsets.US_ASCII);
        byte[] encrypted = key.encrypt(text, iv, true);
        assertEquals(16, encrypted.length);
        assertArrayEquals(text, key.decrypt(encrypted, iv, true));
        assertEquals(32, key.encrypt(new byte[16], iv, true).length);
    }

    @Test
    public void dataWithoutPaddingIsRefused() {
        byte[] iv = new byte[16];
        byte[] encrypted = key.encrypt(HexUtils.toBytes("11111111111111111111111111111111"), iv, false);
        SecureMessagingException e = assertThrows(SecureMessagingException.class, () -> key.decrypt(encrypted, iv, true));
        assertEquals(StatusWord.SECURITY_STATUS_NOT_SATISFIED, e.statusWord());
    }

    @Test
    public void aKeyOfTheWrongLengthIsAnInvalidArgument() {
        SymmetricKey shortKey = KeyDeriver.CIPHER_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, new byte[5]);
        SecureMessagingException e = assertThrows(SecureMessagingException.class,
                () -> shortKey.encrypt(new byte[16], new byte[16], false));
        assertEquals(StatusWord.WRONG_DATA, e.statusWord());
    }

    /** Keys protected by a key of the Bouncy Castle factory come back out through this one. */
    @Test
    public void keysProtectedWithTheBcFactoryUnprotectHere() {
        byte[] first = HexUtils.toBytes("000102030405060708090A0B0C0D0E0F");
        byte[] second = HexUtils.toBytes("F0E0D0C0B0A090807060504030201000");
        SymmetricKey bcKek = KeyDeriver.BC_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, KEY);
        byte[] wrapped = bcKek.protect(Arrays.asList(
                KeyDeriver.BC_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, first),
                KeyDeriver.BC_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, second)));

        List<SymmetricKey> keys = key.unprotect(wrapped, KeyDeriver.CIPHER_FACTORY::createSymmetricKey);

        assertEquals(2, keys.size());
        assertArrayEquals(first, keys.get(0).getBytes());
        assertArrayEquals(second, keys.get(1).getBytes());
        assertArrayEquals(first, KeyUnwrapper.unwrap(key, Arrays.copyOf(wrapped, 16)));
    }

    /** Ciphertext stealing: the first 12 bytes of C1, then C2, give back the 28 bytes (16 + 12). */
    @Test
    public void stolenCiphertextWithALongPartialBlockUnwraps() {
        byte[] text = Arrays.copyOf(MESSAGE, 28);
        byte[] cbc = key.encrypt(Arrays.copyOf(text, 32), new byte[16], false);
        byte[] stolen = ByteArrayUtils.concat(Arrays.copyOf(cbc, 12), Arrays.copyOfRange(cbc, 16, 32));

        assertArrayEquals(text, KeyUnwrapper.unwrap(key, stolen));
    }

    @Test
    public void protectedDataOfAPartialKeyIsRefused() {
        SecureMessagingException e = assertThrows(SecureMessagingException.class,
                () -> key.unprotect(new byte[24], KeyDeriver.CIPHER_FACTORY::createSymmetricKey));
        assertEquals(StatusWord.WRONG_DATA, e.statusWord());
    }
}
