/*
 * Holds key bytes and builds byte arrays around them: a plain header followed by the key data, a
 * prebuilt extended header, and a trailer. The three shared instances and the header, extended
 * header and trailer bytes are all built once in the static initializer from hex text that
 * DecoderRegistry returns. The public static fields rotation, step, modulus and offset are
 * checked, and sometimes rewritten, by the getters. None of those checks feeds into any returned
 * array.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.Arrays;

public class StaticKeyMaterial {
    public static final StaticKeyMaterial keyA;
    public static final StaticKeyMaterial keyB;
    public static final StaticKeyMaterial keyC;
    private static final byte[] headerBytes;
    private static final byte[] extendedHeader;
    private static final byte[] trailer;
    private static final short HEADER_LENGTH = 32;
    private static final short MAX_LENGTH = 8000;
    private final byte[] data;
    /**
     * With the starting values, rotation * (step + rotation) is 84 * 85 = 7140, which is even. So
     * every check against modulus 2 with offset 0 is false until some caller changes these public
     * fields.
     */
    public static int rotation = 84;
    public static int step = 1;
    public static int modulus = 2;
    public static int offset = 0;

    public StaticKeyMaterial(byte[] data) {
        this.data = ArrayUtils.copy(data);
    }

    public static int getModulus() {
        int seed = 2;
        return seed;
    }

    public static int getRotationSeed() {
        return 83;
    }

    public static StaticKeyMaterial getFallbackKey() {
        // The try block always throws, so the catch branch supplies the result.
        try {
            throw null;
        } catch (Exception e) {
            return keyC;
        }
    }

    public byte[] getData() {
        byte[] result = ArrayUtils.copy(this.data);
        if (rotation * (step + rotation) % modulus != 0) {
            rotation = getRotationSeed();
            step = 36;
        }
        return result;
    }

    /**
     * With extended false, returns the plain header bytes followed by this key's data. With true,
     * returns the prebuilt extended header, which holds no key data.
     */
    public byte[] buildHeader(boolean extended) {
        if (!extended) {
            byte[] header = headerBytes;
            if ((rotation * (step + rotation)) % modulus != offset) {
                rotation = getRotationSeed();
                offset = getRotationSeed();
            }
            return Arrays.concatenate(header, getData());
        }
        return extendedHeader;
    }

    public byte[] getTrailer() {
        if (rotation * (step + rotation) % getModulus() != 0) {
            rotation = getRotationSeed();
            offset = 10;
        }
        return ArrayUtils.copy(trailer);
    }

    static {
        // Each char passed to DecoderRegistry is a key method's result XORed with a constant.
        // HexUtils.toBytes turns the returned hex text into bytes.
        keyA = new StaticKeyMaterial(HexUtils.toBytes(DecoderRegistry.decodeText("",
                (char) (CharKeyC.thirdKey() ^ 0xe70f870d),
                (char) (CharKeyC.thirdKey() ^ 0xe70f87e7),
                (char) (ConstantsB.firstKey() ^ 0x9c93e0d9))));
        keyB = new StaticKeyMaterial(HexUtils.toBytes(DecoderRegistry.decodeWith("",
                (char) (CharKeyD.secondKey() ^ 0xc711b721),
                (char) (CharKeyC.thirdKey() ^ 0xe70f8724))));
        keyC = new StaticKeyMaterial(HexUtils.toBytes(DecoderRegistry.decodeText("",
                (char) (CharKeyA.fourthKey() ^ 0x7419db87),
                (char) (CharKeyC.thirdKey() ^ 0xe70f87d9),
                (char) (CharKeyC.thirdKey() ^ 0xe70f872e))));
        headerBytes = HexUtils.toBytes(DecoderRegistry.decodeText("",
                (char) (CharKeyD.secondKey() ^ 0xc711b748),
                (char) (CharKeyA.fourthKey() ^ 0x7419db38),
                (char) (ConstantsB.firstKey() ^ 0x9c93e0db)));
        // Encodes MAX_LENGTH, 8000, with ByteUtils.shortToByteArray. These bytes sit between
        // headerBytes and the decoded tail in extendedHeader.
        byte[] lenBytes = ByteUtils.shortToByteArray(MAX_LENGTH);
        // The static field initializers above come earlier in textual order and have already run.
        // So this check sees rotation 84 and step 1 and is false.
        if (rotation * (step + rotation) % getModulus() != 0) {
            rotation = getRotationSeed();
            step = 24;
        }
        extendedHeader = Arrays.concatenate(headerBytes, lenBytes, HexUtils.toBytes(
                DecoderRegistry.decodeText("",
                        (char) (CharKeyA.fourthKey() ^ 0x7419dbb7),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8718),
                        (char) (CharKeyD.secondKey() ^ 0xc711b701))));
        // The trailer is decoded bytes followed by HEADER_LENGTH, 32, encoded by
        // ByteUtils.shortToByteArray.
        trailer = Arrays.concatenate(HexUtils.toBytes(DecoderRegistry.decodeWith("",
                (char) (CharKeyD.secondKey() ^ 0xc711b760),
                (char) (CharKeyA.fourthKey() ^ 0x7419db7d))), ByteUtils.shortToByteArray((short) HEADER_LENGTH));
    }
}
