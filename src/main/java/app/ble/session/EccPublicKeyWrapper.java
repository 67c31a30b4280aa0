/*
 * Wraps a JCA EC public key behind the EccPublicKey interface, built either from an existing key
 * or from raw point bytes (one format byte, then 32-byte X and Y). Raw bytes are turned into a key
 * using the curve parameters and key factory held statically by EccGeneratedKeyPair. Coordinate
 * getters and uncompressedPoint read the affine point of the stored key. verify runs a JCA
 * Signature over the data and maps each provider failure to an interface exception.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.EcdsaSignature;
import com.assaabloy.seos.access.crypto.InvalidSignatureException;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

public class EccPublicKeyWrapper
    implements EccPublicKey {

  public static final String ALGORITHM = StringDecoder.decodeWith("",
      (char) (CharMask7419.value() ^ 0x7419dbc8),
      (char) (CharMaskE70F.value() ^ 0xe70f8724));
  /**
   * Byte width of each coordinate, so a full raw key is 1 + 32 + 32 = 65 bytes.
   */
  private static final int COORD_SIZE = 32;

  /**
   * Shared by the coordinate getters and verify.
   */
  private final ECPublicKey publicKey;

  /**
   * Stores the given key without any check.
   */
  public EccPublicKeyWrapper(ECPublicKey pk) {
    publicKey = pk;
  }

  /**
   * Parse failures surface as the APDU error thrown by toEcPublicKey.
   */
  public EccPublicKeyWrapper(byte[] plainKey) {
    publicKey = toEcPublicKey(plainKey);
  }

  // Skips the leading point-format byte, then reads the X and Y coordinates.
  public static ECPublicKey toEcPublicKey(byte[] keyBytes) {
    // copyOfRange zero-pads when the end index passes the array and throws when the start does, so
    // arrays under 33 bytes fail and 33 to 64 byte arrays get zero-padded coordinates; bytes past
    // index 64 are ignored.
    final byte[] x = Arrays.copyOfRange(keyBytes, 1, 1 + COORD_SIZE);
    final byte[] y = Arrays.copyOfRange(keyBytes, 1 + COORD_SIZE, 1 + 2 * COORD_SIZE);
    // Signum 1 reads the bytes as unsigned, so a leading 0x80 byte still gives a positive
    // coordinate.
    final BigInteger ax = new BigInteger(1, x);
    final BigInteger ay = new BigInteger(1, y);
    final ECPoint w = new ECPoint(ax, ay);
    final ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(w, EccGeneratedKeyPair.ecParameterSpec);
    try {
      return (ECPublicKey) EccGeneratedKeyPair.ecKeyFactory.generatePublic(ecPublicKeySpec);
    } catch (InvalidKeySpecException e) {
      // A spec the factory rejects becomes an APDU security-status error rather than a checked
      // exception.
      throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeWith("",
          (char) (CharMaskC711.value() ^ 0xc711b706),
          (char) (CharMask7419.value() ^ 0x7419db75)));
    }
  }

  @Override
  public byte[] getQ() {
    // Callers needing the point use getX/getY or uncompressedPoint instead.
    throw new UnsupportedOperationException(StringDecoder.decodeWith("",
        (char) (CharMask9C93.value() ^ 0x9c93e0c9),
        (char) (CharMaskC711.value() ^ 0xc711b704)));
  }

  @Override
  public byte[] getX() {
    // The BigInteger is converted through CryptoUtils.toFixedBytes rather than toByteArray, which
    // can add a sign byte or drop leading zeros.
    return CryptoUtils.toFixedBytes(publicKey.getW().getAffineX());
  }

  @Override
  public byte[] getY() {
    return CryptoUtils.toFixedBytes(publicKey.getW().getAffineY());
  }

  @Override
  public byte[] uncompressedPoint() {
    // Output is a prefix parsed from hex text, followed by X and then Y.
    return TlvWriter.create()
                      .writeBytes(HexUtils.toBytes(StringDecoder.decodeText("",
                          (char) (CharMaskC711.value() ^ 0xc711b7c7),
                          (char) (CharMask7419.value() ^ 0x7419db79),
                          (char) (CharMaskC711.value() ^ 0xc711b705))))
                      .writeBytes(getX())
                      .writeBytes(getY())
                      .toByteArray();
  }

  @Override
  public void verify(byte[] data, EcdsaSignature sign)
      throws InvalidSignatureException {
    try {
      final Signature verifier = Signature.getInstance(StringDecoder.decodeText("",
          (char) (CharMaskC711.value() ^ 0xc711b7ad),
          (char) (CharMaskC711.value() ^ 0xc711b762),
          (char) (CharMask7419.value() ^ 0x7419db70)));
      // Init, update and verify must run in this order on the JCA Signature.
      verifier.initVerify(publicKey);
      verifier.update(data);
      if (!verifier.verify(sign.encodeAsn1())) {
        // A false result and a SignatureException both raise this same exception, so callers
        // handle one type.
        throw new InvalidSignatureException(StringDecoder.decodeWith("",
            (char) (CharMask7419.value() ^ 0x7419dbe8),
            (char) (0x9c93e0df ^ CharMask9C93.value())));
      }
    } catch (NoSuchAlgorithmException e) {
      throw new UnsupportedOperationException(StringDecoder.decodeWith("",
          (char) (CharMask7419.value() ^ 0x7419dbab),
          (char) (CharMask7419.value() ^ 0x7419db77)));
    } catch (InvalidKeyException e) {
      // A key the provider refuses is reported as a signature failure.
      throw new InvalidSignatureException(StringDecoder.decodeText("",
          (char) (CharMask9C93.value() ^ 0x9c93e067),
          (char) (CharMaskC711.value() ^ 0xc711b76b),
          (char) (0x9c93e0df ^ CharMask9C93.value())));
    } catch (SignatureException e) {
      throw new InvalidSignatureException(StringDecoder.decodeWith("",
          (char) (CharMask7419.value() ^ 0x7419dbe8),
          (char) (0x9c93e0df ^ CharMask9C93.value())));
    }
  }
}
