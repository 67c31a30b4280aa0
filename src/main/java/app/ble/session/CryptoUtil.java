/*
 * AES in CBC mode with PKCS#5 padding for stored key data, plus a random byte source. encrypt and
 * decrypt each build a new Cipher with the given key and IV. Any GeneralSecurityException is
 * wrapped in an ApiException carrying the matching storage error code.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-CBC with PKCS#5 padding for stored key data. */
public final class CryptoUtil {
    /**
     * A single SecureRandom shared by every randomBytes call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtil() {
    }

    /**
     * A negative length throws NegativeArraySizeException, and zero gives an empty array.
     */
    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Padding always adds 1 to 16 bytes up to the next multiple of 16. For example, 20 bytes of
     * input give 32 bytes of output, and 16 bytes also give 32.
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws ApiException {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        }
    }

    /**
     * A wrong key or damaged data usually fails the padding check. That error is a
     * GeneralSecurityException, so it surfaces as DATA_STORAGE_DECRYPTION_FAILED.
     */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws ApiException {
        try {
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes. Otherwise init throws, and the
        // caller wraps that as an ApiException.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
