/*
 * Splits a raw keyset record into its flags, its key material and a trailing block, and later
 * checks that block as a MAC. parseKeyset has the caller's parser read the flags from data, skips
 * getFlagSize bytes, picks the algorithm from the remaining length with algorithmFor, and cuts one
 * cipher block off the end. The resulting ParsedKeyset holds the pieces, and verifyMac passes its
 * head and MAC to MacVerifier.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeysetFlags;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.core.util.Function;

import java.util.Arrays;

/**
 * Parses keysets.
 */
public final class KeysetParser {

    private KeysetParser() {
    }

    /**
     * Detects the algorithm.
     */
    public static EncryptionAlgorithm algorithmFor(byte[] data) {
        // The AES_128 sizes are checked first, so a length that is valid for both algorithms is
        // read as AES_128.
        byte[] d = data;
        boolean b = d.length == EncryptionAlgorithm.AES_128.keyObjectSize()
                || d.length == EncryptionAlgorithm.AES_128.keyObjectSizeWithStaticKek();
        if (b) {
            return EncryptionAlgorithm.AES_128;
        }
        boolean b2 = d.length == EncryptionAlgorithm.TRIPLE_DES_2K.keyObjectSize()
                || d.length == EncryptionAlgorithm.TRIPLE_DES_2K.keyObjectSizeWithStaticKek();
        if (b2) {
            return EncryptionAlgorithm.TRIPLE_DES_2K;
        }
        // A length that matches none of the four sizes also falls back to AES_128 instead of
        // failing.
        return EncryptionAlgorithm.AES_128;
    }

    /**
     * Parsed keyset.
     */
    public static class ParsedKeyset<F extends KeysetFlags> {

        /**
         * Key number.
         */
        public final KeyNumber keyNumber;

        /**
         * Flags.
         */
        public final F flags;

        /**
         * Algorithm.
         */
        public final EncryptionAlgorithm algorithm;

        /**
         * Payload bytes.
         */
        public final byte[] payload;

        /**
         * Tail.
         */
        public final byte[] tail;

        /**
         * Head.
         */
        public final byte[] head;

        private final byte[] mac;

        /**
         * Stores the arrays as given, without copying. parseKeyset passes fresh arrays made by
         * Arrays.copyOfRange.
         */
        public ParsedKeyset(KeyNumber keyNumber, F flags,
                            EncryptionAlgorithm algorithm, byte[] payload,
                            byte[] tail, byte[] head, byte[] mac) {
            this.keyNumber = keyNumber;
            this.flags = flags;
            this.algorithm = algorithm;
            this.payload = payload;
            this.tail = tail;
            this.head = head;
            this.mac = mac;
        }

        /**
         * Verifies MAC.
         */
        public boolean verifyMac(SymmetricKey key) {
            // Checks the MAC over head, which is the whole record minus its last block and
            // therefore includes the flag bytes.
            return MacVerifier.verify(head, mac, key);
        }
    }

    /**
     * Parses a keyset.
     */
    public static <F extends KeysetFlags> ParsedKeyset<F> parseKeyset(SeosTag tag, byte[] data,
                                                                      Function<byte[], F> parser) {
        KeyNumber keyNumber = KeyNumber.fromSeosTag(tag);
        F flags = parser.apply(data);
        byte[] payload = Arrays.copyOfRange(data, flags.getFlagSize(), data.length);
        EncryptionAlgorithm algo = algorithmFor(payload);
        // Example: with a flag size of 1, a 16-byte block and 49 bytes of data, payload is 48
        // bytes, the payload field gets its first 32 bytes, head gets the first 48 bytes of data
        // and mac gets the last 16. Tail and mac hold the same final bytes of data. A payload
        // shorter than one block makes copyOfRange throw.
        byte[] tail = Arrays.copyOfRange(payload, payload.length - algo.blockSize(), payload.length);
        byte[] head = Arrays.copyOfRange(payload, 0, payload.length - algo.blockSize());
        byte[] fullHead = Arrays.copyOfRange(data, 0, data.length - algo.blockSize());
        byte[] mac = Arrays.copyOfRange(data, data.length - algo.blockSize(), data.length);
        // Argument order matters here: the local head becomes the payload field, and fullHead
        // becomes the head field that verifyMac uses.
        return new ParsedKeyset<>(keyNumber, flags, algo, head, tail, fullHead, mac);
    }
}
