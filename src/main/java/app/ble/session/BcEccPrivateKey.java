package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EcdsaSignature;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;

public class BcEccPrivateKey implements EccPrivateKey, EccKeyOperations {
    private static final byte zeroByte = 0;
    private static final byte[] zeroPadding = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] labelBytes = {0, -128};

    private static final byte[] digestPrefix = HexUtils.toBytes(DecoderRegistry.decodeWith("", (char) (ConstantsB.firstKey() ^ 0x9c93e005), (char) (CharKeyD.secondKey() ^ 0xc711b70f)));
    private static final X9ECParameters curveParams = CustomNamedCurves.getByName(DecoderRegistry.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419dbb5), (char) (CharKeyD.secondKey() ^ 0xc711b704)));
    public static final ECDomainParameters domainParams;
    private final ECPrivateKeyParameters privateKeyParams;

    public BcEccPrivateKey(ECPrivateKeyParameters parameters) {
        this.privateKeyParams = parameters;
    }

    public BcEccPrivateKey(byte[] bytes) {
        this(new ECPrivateKeyParameters(new BigInteger(1, bytes), domainParams));
    }

    @Override
    public Map<Byte, SymmetricKey> deriveKeys(byte[] publicKey, byte[] context, byte... keyIds) {
        byte[] sharedSecret = this.computeSharedSecret(publicKey);
        SHA256Digest digest = new SHA256Digest();
        digest.update(sharedSecret, 0, sharedSecret.length);
        digest.update(digestPrefix, 0, digestPrefix.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        EncryptionAlgorithm algorithm = EncryptionAlgorithm.AES_128;
        SymmetricKeyBc masterKey = new SymmetricKeyBc(algorithm, Arrays.copyOf(hash, algorithm.keySize()));
        Map<Byte, SymmetricKey> keys = new HashMap<>();
        int count = keyIds.length;

        for(int index = 0; index < count; ++index) {
            byte keyId = keyIds[index];
            FluentOutputStream label = new FluentOutputStream(); label = label.write(zeroPadding); label = label.write(keyId); label = label.write((byte)0); label = label.write(labelBytes);
            SymmetricKey key = masterKey.deriveNIST_800_108(label.toByteArray(), 1, context);
            keys.put(keyId, key);
        }

        return keys;
    }

    @Override
    public byte[] getBytes() {
        return CryptoUtils.toFixedBytes(this.privateKeyParams.getD());
    }

    @Override
    public EcdsaSignature sign(byte[] data) {
        DSADigestSigner signer = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
        signer.init(true, new ParametersWithRandom(this.privateKeyParams, RandomSource.random));
        signer.update(data, 0, data.length);
        return EcdsaSignature.decodeAsn1(signer.generateSignature());
    }

    // ECDH agreement with the given encoded public point
    @Override
    public byte[] computeSharedSecret(byte[] encodedPoint) {
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(domainParams.getCurve().decodePoint(encodedPoint), domainParams);
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(this.privateKeyParams);
        return CryptoUtils.toFixedBytes(agreement.calculateAgreement(publicKey));
    }

    static {
        domainParams = new ECDomainParameters(curveParams.getCurve(), curveParams.getG(), curveParams.getN());
    }
}
