/*
 * Wraps an elliptic-curve private key so it can sign data, run key agreement with a peer's encoded
 * public key, and turn that agreement into per-identifier AES-128 keys. deriveKeys builds on
 * computeSharedSecret. It hashes the shared secret together with a fixed suffix, uses the digest
 * as a base AES-128 key, and derives each requested key id from that base with the NIST SP 800-108
 * function of SymmetricKey. The wrapped key is set once by a constructor and never replaced.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EcdsaSignature;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;

public class EccPrivateKeyWrapper implements EccPrivateKey, EccKeyOperations {
    private static final byte ZERO_BYTE = 0;
    private static final String TEXT_CONSTANT = StringDecoder.decodeText("",
            (char) (ConstantsB.firstKey() ^ 0x9c93e0bc),
            (char) (CharKeyC.thirdKey() ^ 0xe70f879d),
            (char) (ConstantsB.firstKey() ^ 0x9c93e0de));
    /**
     * Appended after the shared secret before hashing in deriveKeys; built once at class load from
     * a hex string.
     */
    private static final byte[] SUFFIX_BYTES = HexUtils.toBytes(StringDecoder.decodeWith("UVWXYZ[]",
            (char) (ConstantsB.firstKey() ^ 0x9c93e08b),
            (char) (ConstantsB.firstKey() ^ 0x9c93e0d0)));
    /**
     * Eleven zero bytes that open every derivation label built in deriveKeys.
     */
    private static final byte[] ZERO_PAD = {ZERO_BYTE, ZERO_BYTE, ZERO_BYTE, ZERO_BYTE,
            ZERO_BYTE, ZERO_BYTE, ZERO_BYTE, ZERO_BYTE,
            ZERO_BYTE, ZERO_BYTE, ZERO_BYTE};
    /**
     * The two bytes 0x00 and 0x80 that close every derivation label.
     */
    private static final byte[] CONTEXT_BYTES = {0, Byte.MIN_VALUE};

    /**
     * Every operation below uses this key, and getBytes works only when it is an ECPrivateKey.
     */
    private final PrivateKey privateKey;

    public EccPrivateKeyWrapper(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * BigInteger with signum 1 reads the bytes as an unsigned big-endian scalar, so a first byte
     * of 0x80 or above still gives a positive value; the key is built on the shared factory and
     * curve parameters of EccGeneratedKeyPair.
     */
    public EccPrivateKeyWrapper(byte[] privateKeyBytes) {
        try {
            this.privateKey = EccGeneratedKeyPair.ecKeyFactory.generatePrivate(
                    new ECPrivateKeySpec(new BigInteger(1, privateKeyBytes),
                            EccGeneratedKeyPair.ecParameterSpec));
        } catch (InvalidKeySpecException e) {
            // A key spec that the factory rejects is thrown as a security-status error rather than
            // as a checked exception.
            throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeText("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e070),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e073),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f872c)));
        }
    }

    /**
     * Maps each entry of keyIds to a key derived for it. An empty keyIds still performs the key
     * agreement and returns an empty map, and a repeated id replaces its earlier map entry.
     */
    @Override
    public Map<Byte, SymmetricKey> deriveKeys(byte[] peerPublicKey, byte[] kdfContext, byte... keyIds) {
        try {
            byte[] computeSharedSecret = computeSharedSecret(peerPublicKey);
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decodeWith("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0be),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0d1)));
            instance.update(computeSharedSecret);
            instance.update(SUFFIX_BYTES);
            byte[] digest = instance.digest();
            // Arrays.copyOf cuts the digest to the AES-128 key size, or pads it with zeros if the
            // digest is shorter.
            SymmetricKey aesKeyHandle = new CipherSymmetricKey(EncryptionAlgorithm.AES_128,
                    Arrays.copyOf(digest, EncryptionAlgorithm.AES_128.keySize()));
            Map<Byte, SymmetricKey> map = new HashMap<>();
            for (byte b : keyIds) {
                // Labels differ between ids only in the id byte: eleven zero bytes, the id, a zero
                // byte, then 0x00 0x80, written in that order.
                byte[] derivationLabel = TlvWriter.create()
                        .writeBytes(ZERO_PAD)
                        .writeByte(b)
                        .writeByte((byte) 0)
                        .writeBytes(CONTEXT_BYTES)
                        .toByteArray();
                // Every id is derived from the same base key, with 1 and the caller's kdfContext
                // passed unchanged.
                map.put(b, aesKeyHandle.deriveNIST_800_108(derivationLabel, 1, kdfContext));
            }
            return map;
        } catch (NoSuchAlgorithmException e) {
            // A missing digest algorithm is reported with the provider's message appended.
            throw new UnsupportedOperationException(StringDecoder.decodeText("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87ab),
                    (char) (CharKeyD.secondKey() ^ 0xc711b7ef),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8729)) + e.getMessage());
        }
    }

    /**
     * Exports the private scalar S through CryptoUtils.toFixedBytes. A wrapped key that is not an
     * ECPrivateKey cannot be exported and throws IllegalStateException.
     */
    @Override
    public byte[] getBytes() {
        PrivateKey key = this.privateKey;
        if (key instanceof ECPrivateKey) {
            return CryptoUtils.toFixedBytes(((ECPrivateKey) key).getS());
        }
        throw new IllegalStateException(StringDecoder.decodeWith("",
                (char) (ConstantsB.firstKey() ^ 0x9c93e0a7),
                (char) (CharKeyD.secondKey() ^ 0xc711b706)));
    }

    /**
     * Signs all of data with the wrapped key and converts the ASN.1-encoded result into an
     * EcdsaSignature. A missing algorithm becomes UnsupportedOperationException, and key or
     * signing failures become security-status errors.
     */
    @Override
    public EcdsaSignature sign(byte[] data) {
        try {
            Signature instance = Signature.getInstance(StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b7ee),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db72)));
            instance.initSign(privateKey);
            instance.update(data);
            return EcdsaSignature.decodeAsn1(instance.sign());
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException(StringDecoder.decodeWith("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbd8),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)));
        } catch (InvalidKeyException e) {
            throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeWith("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e014),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db75)));
        } catch (SignatureException e) {
            throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeText("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f879b),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db1a),
                    (char) (CharKeyD.secondKey() ^ 0xc711b703)));
        }
    }

    /**
     * Runs a single-phase agreement of the wrapped key against the peer key and returns the raw
     * secret that deriveKeys then hashes.
     */
    @Override
    public byte[] computeSharedSecret(byte[] peerPublicKey) {
        // This conversion sits before the try, so a failure while parsing the peer key is neither
        // caught nor remapped here.
        ECPublicKey fromBytes = EccPublicKeyWrapper.toEcPublicKey(peerPublicKey);
        try {
            KeyAgreement instance = KeyAgreement.getInstance(StringDecoder.decodeText("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbd2),
                    (char) (CharKeyD.secondKey() ^ 0xc711b70c),
                    (char) (CharKeyD.secondKey() ^ 0xc711b704)));
            instance.init(this.privateKey);
            // Passing true marks the last phase, which must be reached before generateSecret can
            // be called.
            instance.doPhase(fromBytes, true);
            return instance.generateSecret();
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException(StringDecoder.decodeText("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8709),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8746),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db70)) + e.getMessage());
        } catch (InvalidKeyException e) {
            throw ApduErrors.securityStatusNotSatisfied(StringDecoder.decodeText("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e092),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f870d),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0df)));
        }
    }
}
