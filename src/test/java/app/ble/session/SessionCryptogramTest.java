/*
 * Checks mutual authentication, and counter cryptograms, under one fixed AES-128 key pair. The
 * answer from buildMutualAuthCommand is verified by verifyMutualAuthentication; a valid answer
 * yields data carrying the card key part at bytes 16 to 31. A changed byte or a different reader
 * challenge makes that verification throw SeosException. For counter cryptograms from deriveKeys,
 * the expected counter passes, another counter's valid cryptogram throws InvalidCounterException
 * naming that counter, and a changed byte throws a plain SeosException.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import org.junit.Test;

import java.util.Arrays;

/** Mutual authentication cryptograms: challenges encrypted and MACed under the session keys, and the counter cryptogram. */
public class SessionCryptogramTest {
    /**
     * The encryption and MAC keys are fixed, but the challenges and key part below are random on
     * each run.
     */
    private final SymmetricKeyPair keys = new SymmetricKeyPair(
            new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("000102030405060708090A0B0C0D0E0F")),
            new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("101112131415161718191A1B1C1D1E1F")));

    /** The card answers with the two challenges swapped; the reader checks the MAC, then both challenges. */
    @Test
    public void aMutualAuthenticationAnswerIsVerified() {
        byte[] readerChallenge = SessionCryptogram.generateShortChallenge(false);
        byte[] cardChallenge = SessionCryptogram.generateShortChallenge(false);
        // The key part must be 16 bytes long, since it is compared with the 16-byte slice from 16
        // to 32.
        byte[] cardKeyPart = SessionCryptogram.generateChallenge(false);
        byte[] answer = SessionCryptogram.buildMutualAuthCommand(keys, readerChallenge, cardChallenge, cardKeyPart).toBytes();

        // Returns the decrypted data once the MAC and both challenges match.
        byte[] data = SessionCryptogram.verifyMutualAuthentication(answer, keys, readerChallenge, cardChallenge);
        assertArrayEquals(cardKeyPart, Arrays.copyOfRange(data, 16, 32));

        // Flipping one bit of the last byte is enough to make verification throw.
        answer[answer.length - 1] ^= 1;
        assertThrows(SeosException.class,
                () -> SessionCryptogram.verifyMutualAuthentication(answer, keys, readerChallenge, cardChallenge));
        byte[] otherChallenge = SessionCryptogram.generateShortChallenge(false);
        // This answer is built under the same keys but for another reader challenge, so it fails
        // the challenge check.
        byte[] otherAnswer = SessionCryptogram.buildMutualAuthCommand(keys, otherChallenge, cardChallenge, cardKeyPart).toBytes();
        assertThrows(SeosException.class,
                () -> SessionCryptogram.verifyMutualAuthentication(otherAnswer, keys, readerChallenge, cardChallenge));
    }

    @Test
    public void theCryptogramOfTheExpectedCounterIsAccepted() {
        // For counter 5 the cryptogram is 8 bytes and starts with the counter as two big-endian
        // bytes, 0005. The remaining bytes depend on the counter, since counter 6 gives a
        // different cryptogram.
        byte[] cryptogram = SessionKeyDerivation.deriveKeys(keys, (short) 5).getPrefix();
        assertEquals(8, cryptogram.length);
        assertEquals("0005", HexUtils.toHex(Arrays.copyOf(cryptogram, 2)));
        assertFalse(Arrays.equals(cryptogram, SessionKeyDerivation.deriveKeys(keys, (short) 6).getPrefix()));

        // Passes by returning without an exception.
        SessionCryptogram.verifyCryptogram(keys, cryptogram, (short) 5, "R.ICC");
    }

    /** A valid cryptogram of another counter reports the card's counter, so the reader can resynchronise. */
    @Test
    public void aCryptogramOfAnotherCounterReportsThatCounter() {
        // The cryptogram is valid for counter 7 but is checked against an expected 5, so the
        // exception carries 7.
        byte[] cryptogram = SessionKeyDerivation.deriveKeys(keys, (short) 7).getPrefix();
        InvalidCounterException e = assertThrows(InvalidCounterException.class,
                () -> SessionCryptogram.verifyCryptogram(keys, cryptogram, (short) 5, "R.ICC"));
        assertEquals(7, e.counter());
    }

    @Test
    public void aForgedCryptogramFails() {
        byte[] cryptogram = SessionKeyDerivation.deriveKeys(keys, (short) 5).getPrefix();
        // The first two bytes still read 0005, yet the changed last byte gives a general
        // SeosException rather than a counter mismatch.
        cryptogram[7] ^= 1;
        SeosException e = assertThrows(SeosException.class,
                () -> SessionCryptogram.verifyCryptogram(keys, cryptogram, (short) 5, "R.ICC"));
        assertFalse(e instanceof InvalidCounterException);
    }
}
