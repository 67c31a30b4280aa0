/*
 * Supplies nonces, counters and ECC key pairs for a session. They are either drawn fresh from one
 * shared SecureRandom or, when fixedValues is set, taken from constant byte arrays decoded once at
 * class load. Fixed arrays are returned directly, so every caller gets the same array instance.
 * Fixed-mode key pairs are rebuilt from stored key bytes through the supplied KeyDeriver.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.security.SecureRandom;

public class RandomSource {

    public static final SecureRandom random = new SecureRandom();
    private static final byte[] fixedEightBytes = HexUtils.toBytes(DecoderRegistry.decodeWith("",
            (char) (CharSeed.seed() ^ 0x9c93e0ae),
            (char) (CharSeed.seed() ^ 0x9c93e0dc)));
    private static final byte[] fixedSixteenBytes = HexUtils.toBytes(DecoderRegistry.decodeText("",
            (char) (CharMask.mask() ^ 0x7419dbd2),
            (char) (CharOffset.offset() ^ 0xe70f879a),
            (char) (CharMask.mask() ^ 0x7419db75)));
    private static final byte[] fixedKeyId = HexUtils.toBytes(DecoderRegistry.decodeWith("",
            (char) (CharMask.mask() ^ 0x7419dbbc),
            (char) (CharOffset.offset() ^ 0xe70f872b)));
    public static final byte[] fixedKeyRef = HexUtils.toBytes(DecoderRegistry.decodeWith("",
            (char) (CharSeed.seed() ^ 0x9c93e0c9),
            (char) (CharOffset.offset() ^ 0xe70f872d)));
    private static final byte[] fixedFourBytes = HexUtils.toBytes(DecoderRegistry.decodeWith("",
            (char) (CharOffset.offset() ^ 0xe70f877a),
            (char) (CharOffset.offset() ^ 0xe70f8729)));

    private final boolean useFixedValues;
    private final KeyDeriver keyPairSource;

    public RandomSource(boolean fixedValues, KeyDeriver deriver) {
        useFixedValues = fixedValues;
        keyPairSource = deriver;
    }

    /**
     * Fills a new array of the requested length, so an amount of zero gives an empty array and a
     * negative amount throws NegativeArraySizeException.
     */
    public static byte[] randomBytes(int amount) {
        byte[] store = new byte[amount];
        random.nextBytes(store);
        return store;
    }

    public byte[] getNonce() {
        return useFixedValues ? fixedSixteenBytes : randomBytes(16);
    }

    public byte[] getShortNonce() {
        return useFixedValues ? fixedEightBytes : randomBytes(8);
    }

    /**
     * In fixed mode the public key comes from fixedKeyRef and the private key from fixedKeyId,
     * wrapped in StoredEccKeyPair; otherwise KeyDeriver generates a fresh pair.
     */
    public EccKeyPair getEccKeyPair() {
        return useFixedValues
                ? new StoredEccKeyPair(keyPairSource.createEccPublicKey(fixedKeyRef), keyPairSource.createEccPrivateKey(fixedKeyId))
                : keyPairSource.generateEccKeyPair();
    }

    public byte[] getCounter() {
        return useFixedValues ? fixedFourBytes : randomBytes(4);
    }
}
