/*
 * Wraps one AES key for the ASIC protocol: CBC encryption of block-aligned data, a two-block
 * authentication code, single-block encryption and a truncated CMAC. Every cipher operation goes
 * through cbcEncrypt, which re-initialises the shared CBC cipher with the key alone. Each call
 * therefore starts from a zero IV, and earlier calls leave no chaining state behind.
 */
package com.assaabloy.cliq.sdk.core.asic.crypto;

import com.assaabloy.stg.android.util.ImmutableByteArray;

import java.security.SecureRandom;
import java.util.Random;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class CliqAesEncryptor {

    private static final Random random = new SecureRandom();

    private final BlockCipher cipher;
    private final CipherParameters params;

    public CliqAesEncryptor(CliqAesKey key) {
        cipher = new CBCBlockCipher(new AESEngine());
        params = new KeyParameter(key.toBytes());
    }

    private byte[] cbcEncrypt(byte[] data) {
        byte[] result = new byte[data.length];

        // No padding is added here, so the input length must be a multiple of 16, and callers pad
        // before calling.
        BufferedBlockCipher bufCipher = new BufferedBlockCipher(cipher);
        bufCipher.init(true, params);
        int offset = bufCipher.processBytes(data, 0, data.length, result, 0);

        try {
            bufCipher.doFinal(result, offset);
        } catch (InvalidCipherTextException e) {
            throw new CryptoException("Could not encrypt data with AES CBC.", e);
        }

        return result;
    }

    public ImmutableByteArray calculateAsicMac(ImmutableByteArray clockMessage) {
        ImmutableByteArray cmac = cmac(clockMessage);

        // Return the last 8 bytes of the CMAC
        return cmac.getRange(8, 16);
    }

    public ImmutableByteArray encryptAsic(ImmutableByteArray payload) {
        // Prepare plaintext: 7 random bytes, padding length, payload, zero padding
        int unpaddedSize = 8 + payload.length();
        // For example, a 20-byte payload gives 28 bytes unpadded, which is aligned up to 32, so
        // byte 7 records 4 padding bytes and the last four plaintext bytes stay zero.
        int paddedSize = align(unpaddedSize, 16);

        byte[] plaintext = new byte[paddedSize];
        System.arraycopy(randomBytes(7), 0, plaintext, 0, 7);
        plaintext[7] = (byte) (paddedSize - unpaddedSize);
        ImmutableByteArray.arrayCopy(payload, 0, plaintext, 8, payload.length());

        return new ImmutableByteArray(cbcEncrypt(plaintext));
    }

    /**
     * The payload must hold at least 32 bytes, and any bytes beyond 32 are ignored.
     */
    public ImmutableByteArray encryptAuthenticationCode(ImmutableByteArray payload) {
        byte[] plainText0 = payload.getRange(0, 16).getRaw();
        byte[] plainText1 = payload.getRange(16, 32).getRaw();

        byte[] encryptedText0 = cbcEncrypt(plainText0);
        byte[] paddedText1 = new byte[16];
        // XORing the second block with the first ciphertext and encrypting again chains the two
        // blocks by hand, as CBC would, and only this final 16-byte block is returned.
        for (int i = 0; i < 16; i++) {
            paddedText1[i] = (byte) (plainText1[i] ^ encryptedText0[i]);
        }

        return new ImmutableByteArray(cbcEncrypt(paddedText1));
    }

    public ImmutableByteArray encryptEcb(ImmutableByteArray payload) {
        byte[] data;
        {
            int length = payload.length();
            if (length == 16) {
                data = payload.getRaw();
            } else if (length < 16) {
                // Shorter input is right-padded with zeros to one block, so 10 bytes gain 6 zero
                // bytes.
                data = payload.add(new byte[16 - length]).getRaw();
            } else {
                throw new IllegalArgumentException("ECB should only be used to encrypt one block of data!");
            }
        }

        // With a zero IV, encrypting a single block in CBC gives the same result as ECB.
        return new ImmutableByteArray(cbcEncrypt(data));
    }

    private static int align(int value, int alignment) {
        // Rounds up to the next multiple: align(28, 16) is 43 / 16 = 2, times 16, giving 32.
        return ((value + alignment - 1) / alignment) * alignment;
    }

    private ImmutableByteArray cmac(ImmutableByteArray payload) {
        byte[] output = new byte[16];

        Mac mac = new CMac(new AESEngine());
        mac.init(params);
        mac.update(payload.getRaw(), 0, payload.length());
        mac.doFinal(output, 0);

        return new ImmutableByteArray(output);
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

}
