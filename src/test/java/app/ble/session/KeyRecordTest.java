/*
 * Round-trips key bytes through VerifierHost built on a ZeroKeyCipher. seal gives a KeyPayload,
 * the test rebuilds the payload from its encoded forms, and load must return the original bytes. A
 * ciphertext cut to 31 bytes must instead fail with DATA_STORAGE_DECRYPTION_FAILED.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

import org.junit.Test;

/** Key data sealed by the verifier codec, kept as preference text and read back. */
public class KeyRecordTest {
    private final KeyRecord codec = new VerifierHost(new ZeroKeyCipher());

    @Test
    public void sealedKeyIsReadBackFromItsStoredText() {
        byte[] key = HexUtils.toBytes("000102030405060708090A0B0C0D0E0F10");
        KeyPayload sealed = codec.seal(key, null);

        // The data and the IV are taken in different encodings, and each text is passed together
        // with the kind it was encoded as, the way preference text would be read back.
        KeyPayload stored = new KeyPayload(sealed.encodedData(KeyPayload.Kind.SECONDARY), KeyPayload.Kind.SECONDARY,
                sealed.encodedIv(KeyPayload.Kind.PRIMARY), KeyPayload.Kind.PRIMARY, null);

        assertArrayEquals(key, codec.load(stored));
    }

    @Test
    public void cutCiphertextIsRefusedAsUndecryptable() {
        KeyPayload sealed = codec.seal(new byte[16], null);
        // Keeps the IV as it is but only the first 31 bytes of the ciphertext, since copyOf
        // truncates.
        KeyPayload cut = new KeyPayload(Arrays.copyOf(sealed.getData(), 31), sealed.getIv(), null);

        ApiException e = assertThrows(ApiException.class, () -> codec.load(cut));
        assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e.getErrorCode());
    }
}
