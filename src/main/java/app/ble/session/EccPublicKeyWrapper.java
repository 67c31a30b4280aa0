package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPublicKey;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

/** A P-256 public key held as a JCA key; encoded as the uncompressed X9.62 point. */
public class EccPublicKeyWrapper implements EccPublicKey {
    private static final int COORDINATE_SIZE = 32;

    private final ECPublicKey key;

    public EccPublicKeyWrapper(ECPublicKey key) {
        this.key = key;
    }

    /** @param encoded the uncompressed point 04 || X || Y on the curve of {@link EccGeneratedKeyPair} */
    public EccPublicKeyWrapper(byte[] encoded) {
        if (encoded.length != 1 + 2 * COORDINATE_SIZE || encoded[0] != 0x04) {
            throw new IllegalArgumentException("Not an uncompressed P-256 point");
        }
        ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(encoded, 1, 1 + COORDINATE_SIZE)),
                new BigInteger(1, Arrays.copyOfRange(encoded, 1 + COORDINATE_SIZE, encoded.length)));
        try {
            this.key = (ECPublicKey) EccGeneratedKeyPair.keyFactory.generatePublic(
                    new ECPublicKeySpec(point, EccGeneratedKeyPair.ecParameterSpec));
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException("Not a valid public key", e);
        }
    }

    public ECPublicKey getKey() {
        return key;
    }

    @Override
    public byte[] getX() {
        return CryptoUtils.toFixedBytes(key.getW().getAffineX());
    }

    @Override
    public byte[] getEncoded() {
        byte[] out = new byte[1 + 2 * COORDINATE_SIZE];
        out[0] = 0x04;
        System.arraycopy(CryptoUtils.toFixedBytes(key.getW().getAffineX()), 0, out, 1, COORDINATE_SIZE);
        System.arraycopy(CryptoUtils.toFixedBytes(key.getW().getAffineY()), 0, out, 1 + COORDINATE_SIZE, COORDINATE_SIZE);
        return out;
    }
}
