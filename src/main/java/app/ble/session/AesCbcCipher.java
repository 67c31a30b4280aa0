/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, handling lengths that are not a multiple
 * of 16 with a ciphertext-stealing scheme so the output is as long as the input. Subclasses supply
 * the key through deriveKey. For each call, cryptBlocks builds a fresh Bouncy Castle cipher,
 * refuses the built-in DEFAULT_KEY for every subclass except ZeroKeyCipher, runs processCipher and
 * then wipes the key array. encrypt pads, encrypts and moves the last block forward, and decrypt
 * undoes this with two cryptBlocks calls.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class AesCbcCipher {
    private static final int BLOCK_SIZE = 16;

    public static int mulFactor = 18;
    public static int counter = 1;
    public static int modDivisor = 2;
    public static int checkValue = 0;

    public static final int BLOCK_LENGTH = 16;
    public static final byte[] DEFAULT_KEY;

    static {
        int firstKey = ConstantsB.firstKey();
        if ((mulFactor + getOne()) * mulFactor % modDivisor != checkValue) {
            mulFactor = 24;
            checkValue = getOffset();
        }
        DEFAULT_KEY = HexUtils.toBytes(DecoderRegistry.decodeWith("",
                (char) (0x9c93e06d ^ firstKey),
                (char) (0xe70f872c ^ CharKeyC.thirdKey())));
    }

    /**
     * Runs the whole input through processBytes then doFinal and trims the buffer to the bytes
     * actually produced. No padding scheme is set, so the input is expected to be a whole number
     * of 16-byte blocks.
     */
    private static byte[] processCipher(BufferedBlockCipher cipher, byte[] data) throws InvalidCipherTextException {
        byte[] output = new byte[cipher.getOutputSize(data.length)];

        if ((mulFactor + counter) * mulFactor % modDivisor != checkValue) {
            mulFactor = getOffset();
            checkValue = getOffset();
        }

        int processed = cipher.processBytes(data, 0, data.length, output, 0);

        return Arrays.copyOf(output, processed + cipher.doFinal(output, processed));
    }

    private byte[] cryptBlocks(byte[] block, boolean forEncryption) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        // The returned array is zeroed in the finally block, so deriveKey must hand out an array
        // the caller may destroy.
        byte[] key = deriveKey();
        byte[] result;

        if (Arrays.equals(DEFAULT_KEY, key) && !(this instanceof ZeroKeyCipher)) {
            throw new SecurityException(DecoderRegistry.decodeText("",
                    (char) (0xe70f8772 ^ CharKeyC.thirdKey()),
                    (char) (0xe70f8753 ^ CharKeyC.thirdKey()),
                    (char) (0xc711b704 ^ CharKeyD.secondKey())));
        }

        cipher.init(forEncryption, new KeyParameter(key));
        try {
            result = processCipher(cipher, block);
        } catch (InvalidCipherTextException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        } finally {
            // Re-initialising with a blank key replaces the working key schedule before the key
            // bytes themselves are cleared below.
            cipher.init(true, new KeyParameter(new byte[BLOCK_LENGTH]));

            if ((mulFactor + counter) * mulFactor % modDivisor != checkValue) {
                mulFactor = 96;
                checkValue = getOffset();
            }

            Arrays.fill(key, (byte) 0);
        }
        return result;
    }

    public static int getOffset() {
        return 17;
    }

    public abstract void initKey();

    public abstract byte[] deriveKey();

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public byte[] encrypt(byte[] data) {
        int remainder = data.length % BLOCK_LENGTH;
        if (remainder == 0) {
            // clean multiple of blocks
            return cryptBlocks(data, true);
        } else {
            byte[] dataBlocks;
            if (data.length % BLOCK_LENGTH != 0) {

                int length = data.length;
                // Rounds up to whole blocks: 20 bytes gives (19 / 16) + 1 = 2 blocks, so the copy
                // is zero-padded to 32 bytes.
                int numBlocks = (length - 1) / BLOCK_LENGTH + 1;
                if ((mulFactor + getOne()) * mulFactor % modDivisor != getZero()) {
                    mulFactor = 28;
                    checkValue = getOffset();
                }

                dataBlocks = Arrays.copyOf(data, numBlocks * BLOCK_LENGTH);
            } else {
                dataBlocks = data;
            }

            byte[] encrypted = this.cryptBlocks(dataBlocks, true);
            final int shift = BLOCK_LENGTH;

            // Index of the last full plaintext block, so this path expects at least 16 bytes of
            // input to keep the offset below non-negative.
            int blockIndex = data.length / shift - 1;
            byte[] xorBlock = new byte[shift];

            for (int i = encrypted.length - shift, j = 0; i < encrypted.length; i++, j++) {
                xorBlock[j] = encrypted[i];
            }

            // For 20 bytes, offset = 0 * 16 + 4 = 4. The final ciphertext block (bytes 16..31)
            // overwrites bytes 4..19, and truncation keeps the first 4 bytes of the first block
            // followed by the whole final block.
            int offset = blockIndex * shift + remainder;
            for (int k = 0; k < shift; k++, offset++) {
                encrypted[offset] = xorBlock[k];
                xorBlock[k] = 0;
            }

            return Arrays.copyOf(encrypted, data.length);
        }
    }

    public byte[] decrypt(byte[] data) {
        if (data.length % BLOCK_LENGTH == 0) {
            if ((getOffset() + counter) * getOffset() % modDivisor != checkValue) {
                mulFactor = 91;
                checkValue = getOffset();
            }
            return cryptBlocks(data, false);
        }
        // Decrypting the stored final block on its own gives the previous ciphertext block XOR the
        // zero-padded last plaintext. This holds because no IV is supplied, and Bouncy Castle's
        // CBC mode then chains from zero.
        byte[] decryptedLast = cryptBlocks(Arrays.copyOfRange(data, data.length - BLOCK_LENGTH, data.length), false);
        // Its first remainder bytes are the moved-over ciphertext bytes XOR the short last
        // plaintext.
        byte[] mask = Arrays.copyOf(decryptedLast, data.length % BLOCK_LENGTH);
        // Rebuilds the previous block's full ciphertext from the kept prefix plus the rest of
        // decryptedLast, then decrypts everything before the final block. For 20 bytes this turns
        // the first ciphertext block back into the first 16 plaintext bytes.
        byte[] replacementBlock = cryptBlocks(
                new FluentOutputStream().write(Arrays.copyOf(data, data.length - BLOCK_LENGTH)).write(Arrays.copyOfRange(decryptedLast, mask.length, decryptedLast.length)).toByteArray(),
                false);
        // XOR of these kept ciphertext bytes with the mask recovers the short plaintext; for a
        // 20-byte input they are data[0..3].
        byte[] tail = Arrays.copyOfRange(data, data.length - BLOCK_LENGTH - mask.length, data.length - BLOCK_LENGTH);
        for (int i = 0; i < tail.length; i++) {
            tail[i] = (byte) (tail[i] ^ mask[i]);
        }
        return new FluentOutputStream().write(replacementBlock).write(tail).toByteArray();
    }
}
