/*
 * Implements the key operations with Bouncy Castle engines built fresh on every call, so an
 * instance holds only its algorithm and key and keeps no cipher state between calls. CBC
 * encryption and decryption, key protection and unprotection all go through one raw block loop
 * that needs whole blocks, and padding is handled around that loop. CMAC backs both MAC
 * computation and key derivation, and a derived key comes back as a new instance of this class.
 */
package com.assaabloy.seos.access.crypto;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A symmetric key computed with the Bouncy Castle lightweight ciphers. */
public class SymmetricKeyBc implements SymmetricKey {
    private final EncryptionAlgorithm algorithm;
    private final KeyParameter key;

    public SymmetricKeyBc(EncryptionAlgorithm algorithm, KeyParameter key) {
        this.algorithm = algorithm;
        this.key = key;
    }

    public SymmetricKeyBc(EncryptionAlgorithm algorithm, byte[] keyBytes) {
        this(algorithm, new KeyParameter(keyBytes));
    }

    /**
     * AES_128 selects AES, and every other algorithm selects triple DES.
     */
    private BlockCipher engine() {
        return algorithm == EncryptionAlgorithm.AES_128 ? new AESEngine() : new DESedeEngine();
    }

    @Override
    public EncryptionAlgorithm algorithm() {
        return algorithm;
    }

    @Override
    public byte[] cmac(byte[] data) {
        CMac mac = new CMac(engine());
        mac.init(key);
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    private byte[] cbc(boolean encrypt, byte[] data, byte[] iv) {
        int bs = algorithm.blockSize();
        // No padding is added here, so callers that pass doPadding false, and protect with its key
        // bytes, must supply whole blocks; empty data passes and yields an empty array.
        if (data.length % bs != 0) {
            throw new IllegalArgumentException("Data is not a whole number of blocks");
        }
        CBCBlockCipher cipher = new CBCBlockCipher(engine());
        // A null IV stands for an all-zero IV one block long.
        cipher.init(encrypt, new ParametersWithIV(key, iv == null ? new byte[bs] : iv));
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i += bs) {
            cipher.processBlock(data, i, out, i);
        }
        return out;
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] iv, boolean doPadding) {
        if (!doPadding) {
            return cbc(true, data, iv);
        }
        int bs = algorithm.blockSize();
        // Padding always adds at least one byte: with 16-byte blocks, 20 bytes grow to
        // (20/16+1)*16 = 32 with 0x80 at index 20 and zeros after it, and 16 bytes grow to 32, a
        // whole extra block.
        byte[] padded = Arrays.copyOf(data, (data.length / bs + 1) * bs);
        padded[data.length] = (byte) 0x80;
        return cbc(true, padded, iv);
    }

    @Override
    public byte[] decrypt(byte[] data, byte[] iv, boolean doPadding) {
        byte[] plain = cbc(false, data, iv);
        if (!doPadding) {
            return plain;
        }
        // Scans back over trailing zero bytes to the 0x80 marker, and the result is everything
        // before it.
        int i = plain.length - 1;
        while (i > 0 && plain[i] == 0) {
            i--;
        }
        if (i < 0 || plain[i] != (byte) 0x80) {
            throw new IllegalArgumentException("Bad padding");
        }
        return Arrays.copyOf(plain, i);
    }

    /** Counter-mode KDF with CMAC: CMAC(label || counter || diversifier), the counter starting at context. */
    @Override
    public SymmetricKey deriveNIST_800_108(byte[] label, int context, byte[] diversifier) {
        byte[] input = new byte[label.length + 1 + diversifier.length];
        System.arraycopy(label, 0, input, 0, label.length);
        // Only the low byte of context goes in as the counter, and the increment below wraps
        // within that byte.
        input[label.length] = (byte) context;
        System.arraycopy(diversifier, 0, input, label.length + 1, diversifier.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each round appends one CMAC block, cut short on the last round so the output is exactly
        // keySize bytes; when keySize is larger than one block, the counter byte is bumped and
        // another block follows.
        while (out.size() < algorithm.keySize()) {
            byte[] block = cmac(input);
            out.write(block, 0, Math.min(algorithm.keySize() - out.size(), block.length));
            input[label.length]++;
        }
        return new SymmetricKeyBc(algorithm, out.toByteArray());
    }

    @Override
    public void destroy() {
        Arrays.fill(key.getKey(), (byte) 0);
    }

    @Override
    public byte[] getBytes() {
        return key.getKey();
    }

    /** Each key's bytes encrypted on their own in CBC with a zero IV, one after the other. */
    @Override
    public byte[] protect(List<SymmetricKey> keys) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (SymmetricKey k : keys) {
            byte[] b = cbc(true, k.getBytes(), null);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    @Override
    public List<SymmetricKey> unprotect(byte[] data, SymmetricKeyWrapProvider provider) {
        int size = algorithm.keySize();
        List<SymmetricKey> keys = new ArrayList<>();
        // Data is cut into keySize chunks, and each is decrypted on its own with a zero IV, which
        // matches protect when each protected key was keySize bytes; trailing bytes shorter than a
        // chunk are skipped, so 40 bytes with a keySize of 16 give two keys.
        for (int i = 0; i + size <= data.length; i += size) {
            keys.add(provider.wrap(algorithm, unprotectRaw(Arrays.copyOfRange(data, i, i + size))));
        }
        return keys;
    }

    /** Decrypts key material protected by {@link #protect}. */
    public byte[] unprotectRaw(byte[] data) {
        return cbc(false, data, null);
    }
}
