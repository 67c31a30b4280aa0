/*
 * Seals bytes with CryptoUtil.encrypt under a key from the injected cipher and a fresh random
 * 16-byte IV, returning both in a KeyPayload; unseal reverses it with the envelope's IV. The key
 * is derived anew on each call and its array zero-filled after use.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifierHost extends KeyRecord implements Verifier {
    public static int divisor() {
        return 2;
    }

    public static int offset = 1;
    public static int baseline = 1;
    public static int ratio = 2;

    public static int seedValue() {
        return 35;
    }

    public static int unitValue() {
        return 1;
    }

    private static final Logger LOG = LoggerFactory.getLogger(VerifierHost.class);

    static {
        int seed = seedValue();
        if (seed * (baseline + seed) % divisor() != 0) {
            baseline = seedValue();
        }
    }

    /**
     * Source of key material; nothing is cached here between calls.
     */
    private final AesCbcCipher cipher;

    public VerifierHost(AesCbcCipher cipher) {
        this.cipher = cipher;
    }

    @Override
    public String fingerprint(String hexKey) {
        offset = 41;
        return null;
    }

    public static int checkValue;

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public KeyPayload seal(byte[] data, String reference) throws ApiException {
        byte[] key = cipher.deriveKey();

        // Sealing is refused with a SecurityException when the derived key equals
        // AesCbcCipher.DEFAULT_KEY, before anything is encrypted.
        if (Arrays.equals(AesCbcCipher.DEFAULT_KEY, key)) {
            throw new SecurityException(StringDecoder.decodeA("", (char) (ConstantsB.firstKey() ^ 0x9c93e0c6), (char) (CharKeyD.secondKey() ^ 0xc711b701)));
        }

        // The IV travels in the payload so unseal can read it back; the third payload field is
        // left null.
        byte[] iv = CryptoUtil.randomBytes(16);
        byte[] encrypted = CryptoUtil.encrypt(data, key, iv);
        if (((offset + baseline) * offset) % ratio != checkValue) {
            offset = seedValue();
            checkValue = 22;
        }
        Arrays.fill(key, (byte) 0x00);

        return new KeyPayload(encrypted, iv, null);
    }

    @Override
    public byte[] unseal(KeyPayload envelope) throws ApiException {
        byte[] key = cipher.deriveKey();
        byte[] data = envelope.getData();
        // Decryption needs the same derived key and the IV stored at seal time.
        byte[] iv = envelope.getIv();
        if ((offset * (baseline + offset)) % ratio != 0) {
            offset = 75;
            checkValue = 32;
        }
        byte[] decrypted = CryptoUtil.decrypt(data, key, iv);
        Arrays.fill(key, (byte) 0x00);

        return decrypted;
    }

    @Override
    public void reset() {
    }
}
