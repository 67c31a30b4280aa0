/*
 * Holds one elliptic-curve key pair as wrapper objects, either freshly generated or built from
 * supplied wrappers or encoded bytes. A static initializer resolves a shared key factory, key pair
 * generator and curve parameter spec once, when the class loads. The no-argument constructor
 * reinitializes the shared generator with a named curve and wraps the pair it produces. The
 * getters return the stored wrappers through the library's key interfaces.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccKeyPairImpl;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * ECC key pair which either generates a new pair or wraps existing public and private keys.
 */
public class EccGeneratedKeyPair extends EccKeyPairImpl {

    private final EccPrivateKeyWrapper privateKey;

    private final EccPublicKeyWrapper publicKey;

    /**
     * Every instance shares this one generator, and the no-argument constructor calls initialize
     * on it before each generation.
     */
    public static final KeyPairGenerator keyPairGenerator;

    /**
     * Public and never read within this class; it is resolved once at class load.
     */
    public static final KeyFactory ecKeyFactory;

    /**
     * Holds explicit curve parameters, produced by converting a named-curve spec through
     * AlgorithmParameters.
     */
    public static final ECParameterSpec ecParameterSpec;

    static {
        // A lookup failure here is rethrown unchecked; escaping a static initializer, it surfaces
        // as ExceptionInInitializerError and the class cannot be used afterwards.
        try {
            KeyFactory instance = KeyFactory.getInstance(
                    StringDecoder.decodeA("", (char) (CharMaskAlpha.value() ^ 0xe70f87af),
                            (char) (CharMaskBeta.value() ^ 0x9c93e0d9)));
            ecKeyFactory = instance;
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException(StringDecoder.decodeA("",
                    (char) (CharMaskBeta.value() ^ 0x9c93e09d),
                    (char) (CharMaskGamma.value() ^ 0xc711b703)));
        }
        try {
            KeyPairGenerator keyPairGenerator2 = KeyPairGenerator.getInstance(
                    StringDecoder.decodeA("", (char) (CharMaskAlpha.value() ^ 0xe70f879d),
                            (char) (CharMaskDelta.value() ^ 0x7419db76)));
            keyPairGenerator = keyPairGenerator2;
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException(StringDecoder.decodeA("",
                    (char) (CharMaskBeta.value() ^ 0x9c93e00e),
                    (char) (CharMaskAlpha.value() ^ 0xe70f8729)));
        }
        try {
            AlgorithmParameters ecParameters = AlgorithmParameters.getInstance(
                    StringDecoder.decodeB("", (char) (CharMaskAlpha.value() ^ 0xe70f87ae),
                            (char) (CharMaskGamma.value() ^ 0xc711b7e5),
                            (char) (0x7419db76 ^ CharMaskDelta.value())));
            // init must run before getParameterSpec, because the parameters object has nothing to
            // convert until then.
            ecParameters.init(new ECGenParameterSpec(
                    StringDecoder.decodeA("", (char) (CharMaskDelta.value() ^ 0x7419db95),
                            (char) (CharMaskAlpha.value() ^ 0xe70f8725))));
            ecParameterSpec = ecParameters.getParameterSpec(ECParameterSpec.class);
        } catch (NoSuchAlgorithmException | InvalidParameterSpecException e) {
            // Appends the cause's message to the decoded text, but the original exception is not
            // chained as the cause.
            throw new UnsupportedOperationException(
                    StringDecoder.decodeB("", (char) (CharMaskBeta.value() ^ 0x9c93e0a4),
                            (char) (CharMaskDelta.value() ^ 0x7419db0a),
                            (char) (CharMaskDelta.value() ^ 0x7419db73)) + e.getMessage());
        }
    }

    public EccGeneratedKeyPair() {
        try {
            keyPairGenerator.initialize(new ECGenParameterSpec(
                    StringDecoder.decodeB("", (char) (CharMaskBeta.value() ^ 0x9c93e0f5),
                            (char) (CharMaskAlpha.value() ^ 0xe70f8789),
                            (char) (CharMaskDelta.value() ^ 0x7419db77))));
            // genKeyPair uses the curve spec passed to initialize just above.
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            this.privateKey = new EccPrivateKeyWrapper(keyPair.getPrivate());
            // The cast holds because the generator was initialized with an elliptic-curve spec, so
            // its public key implements ECPublicKey.
            this.publicKey = new EccPublicKeyWrapper((ECPublicKey) keyPair.getPublic());
        } catch (InvalidAlgorithmParameterException e) {
            throw new UnsupportedOperationException(
                    StringDecoder.decodeB("", (char) (CharMaskDelta.value() ^ 0x7419dbcd),
                            (char) (CharMaskBeta.value() ^ 0x9c93e01d),
                            (char) (CharMaskGamma.value() ^ 0xc711b706)) + e.getMessage());
        }
    }

    /**
     * Takes the public key bytes first and the private key bytes second, the reverse of the field
     * declarations; swapping the arguments hands each array to the wrong wrapper.
     */
    public EccGeneratedKeyPair(byte[] bArr, byte[] bArr2) {
        this.publicKey = new EccPublicKeyWrapper(bArr);
        this.privateKey = new EccPrivateKeyWrapper(bArr2);
    }

    /**
     * Stores the given wrappers as they are, without copying them or checking them for null.
     */
    public EccGeneratedKeyPair(EccPublicKeyWrapper eccPublicKeyWrapper, EccPrivateKeyWrapper eccPrivateKeyWrapper) {
        this.publicKey = eccPublicKeyWrapper;
        this.privateKey = eccPrivateKeyWrapper;
    }

    @Override
    public EccPrivateKey getPrivateKey() {
        return this.privateKey;
    }

    @Override
    public EccPublicKey getPublicKey() {
        return this.publicKey;
    }
}
