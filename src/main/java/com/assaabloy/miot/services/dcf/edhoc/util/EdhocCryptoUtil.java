package com.assaabloy.miot.services.dcf.edhoc.util;

import COSE.AlgorithmID;
import COSE.CoseException;
import COSE.KeyKeys;
import COSE.OneKey;

import com.assaabloy.miot.services.dcf.edhoc.auth.EdhocMethod;
import com.assaabloy.miot.services.dcf.edhoc.cbor.CBORSequence;
import com.assaabloy.miot.services.dcf.edhoc.exception.ConfigurationException;
import com.upokecenter.cbor.CBORObject;
import com.upokecenter.cbor.CBORType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.ECPointUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;

public class EdhocCryptoUtil {
    public final static int CONNECTION_ID_TO = 23;
    public final static int CONNECTION_ID_FROM = -24;
    public final static int PADDING_INDICATOR = 0xf5;
    private static final String KEY_ALG = "EC";
    private static final String PROVIDER = "BC";
    private static final String TRUST_MANAGER_ALGORITHM = "PKIX";
    private static final String SUPPORTED_CERT_TYPE = "X.509";
    public static final Random random;


    protected EdhocCipherSuite cipherSuite;

    static {
        random = new Random();
        Security.addProvider(new BouncyCastleProvider());
    }

    public EdhocCryptoUtil(EdhocCipherSuite cipherSuite) {
        this.cipherSuite = cipherSuite;
    }

    /**
     * Use the HMAC algorithm name based on configured cipher suite
     */
    public String hmacAlgName() {
        return this.cipherSuite.getEdhocHmacAlgName();
    }

    /**
     * Use the Hash algorithm name based on configured cipher suite
     */
    public String hashAlgName() {
        return this.cipherSuite.getEdhocHashAlgName();
    }

    /**
     * The signature algorithm ID based on the cipher suite used
     */
    public AlgorithmID signatureAlgId() {
        return this.cipherSuite.getEdhocSignatureAlgId();
    }


    /**
     * Returns an OneKey which has both private and public key.
     *
     * @param privKey The raw private key
     * @param pubKey  The raw key is using elliptic curve.
     * @return OneKey
     * @throws CoseException if the OneKey cannot be created.
     */
    public OneKey getOneKey(byte[] privKey, byte[] pubKey) throws CoseException {
        try {
            PublicKey publicKey = decodeRawEcPublicKey(addCompressedPrefix(pubKey));
            PrivateKey privateKey = decodeRawEcPrivateKey(privKey);

            return new OneKey(publicKey, privateKey);
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new ConfigurationException(e);
        }
    }

    /**
     * Return an ephemeral One Key which can then be used to generate a shared session key
     * using Diffie-Hellman.
     * The curve is taken from the configured cipher suite.
     *
     * @return An ephemeral OneKey that includes private-public key
     * @throws CoseException if failed to create the key pair
     */
    public OneKey getEphemeralOneKey() throws CoseException {
        return OneKey.generateKey(getCborCurve(cipherSuite.getEdhocKeyExchangeAlgName()));
    }

    private CBORObject getCborCurve(String curve) throws CoseException {
        switch (curve.toLowerCase()) {
            case "secp256r1":
                return KeyKeys.EC2_P256;
            case "secp384r1":
                return KeyKeys.EC2_P384;
            case "secp521r1":
                return KeyKeys.EC2_P521;
            case "curve25519":
                return KeyKeys.OKP_X25519;
            default:
                throw new CoseException("Unknown curve");
        }
    }

    /**
     * Generates a shared session key using Diffie-Hellman.
     * Supports cipher suite 2 only.
     *
     * @param privKeyObj own private - public key object
     * @param pubKeyObj  other public key object
     * @return shared secret key
     */
    public byte[] generateSecret(CBORObject privKeyObj, CBORObject pubKeyObj) {
        try {
            if (cipherSuite != EdhocCipherSuite.SUITE_2) {
                throw new ConfigurationException("Cipher suite not supported");
            }
            OneKey privKey = new OneKey(privKeyObj);
            PublicKey pubKey = decodeRawEcPublicKey(addCompressedPrefix(pubKeyObj.GetByteString()));

            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(privKey.AsPrivateKey());
            keyAgreement.doPhase(pubKey, true);
            return keyAgreement.generateSecret();
        } catch (CoseException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | InvalidKeySpecException e) {
            throw new ConfigurationException(e);
        }
    }

    /**
     * Takes a raw public key from compressed elliptic
     * curve form, decodes the public key.
     * The parameters used are based on the given cipher suit.
     *
     * @param pubKey raw public key
     * @return public key object
     */
    public PublicKey decodeRawEcPublicKey(byte[] pubKey) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
        final ECNamedCurveParameterSpec params =
                ECNamedCurveTable.getParameterSpec(cipherSuite.getEdhocKeyExchangeAlgName());
        final KeyFactory factory = KeyFactory.getInstance(KEY_ALG, PROVIDER);
        final EllipticCurve curve =
                EC5Util.convertCurve(params.getCurve(), params.getSeed());
        final ECPoint point = ECPointUtil.decodePoint(curve, pubKey);
        final ECParameterSpec ecParameterSpec =
                EC5Util.convertSpec(curve, params);
        final ECPublicKeySpec keySpec = new ECPublicKeySpec(point, ecParameterSpec);
        return factory.generatePublic(keySpec);
    }

    /**
     * Adds the compressed elliptic key point prefix 0x02 (even Y) to a 32 byte raw key.
     * Keys of any other length are returned unchanged.
     *
     * @param rawKey The raw key
     * @return The raw key with the prefix
     */
    public static byte[] addCompressedPrefix(byte[] rawKey) {
        if (rawKey.length == 32) {
            byte[] prefixedKey = new byte[rawKey.length + 1];
            prefixedKey[0] = 0x02;
            System.arraycopy(rawKey, 0, prefixedKey, 1, rawKey.length);
            return prefixedKey;
        } else {
            return rawKey;
        }
    }

    /**
     * Takes a raw private key, decodes a private key using the
     * given cipher suit based on the used curve.
     *
     * @param privKey raw private key.
     * @return the private key object.
     */
    public PrivateKey decodeRawEcPrivateKey(byte[] privKey) throws
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {
        ECNamedCurveParameterSpec params = ECNamedCurveTable.getParameterSpec(cipherSuite.getEdhocKeyExchangeAlgName());
        final KeyFactory factory = KeyFactory.getInstance(KEY_ALG, PROVIDER);

        final ECPrivateKeySpec keySpec = new ECPrivateKeySpec(new BigInteger(1, privKey), params);
        return factory.generatePrivate(keySpec);
    }

    /**
     * Derives output keying material from a pseudo random key using
     * the HKDF Expand step.
     *
     * @param ikm            pseudo random key
     * @param algorithmId    cipher suite specific algorithm id are used in edhoc_keys_creation
     * @param additionalData Additional input data
     * @param outputSize     Output byte sizes length
     * @return Output keying material
     */
    public byte[] edhocKdf(byte[] ikm, int algorithmId, byte[] additionalData, short outputSize)
            throws NoSuchAlgorithmException, IOException, InvalidKeyException {
        final byte[] prk = ikm; // Expected to do extract always before calling this
        final CBORSequence crf = new CBORSequence();
        crf.add(CBORObject.FromObject(algorithmId));
        crf.add(CBORObject.FromObject(additionalData));
        crf.add(CBORObject.FromObject(outputSize));
        return hkdfExpand(prk, crf.encodeSequenceToBytes(), outputSize);
    }

    /**
     * Derives output keying material from a pseudo random key using
     * the HKDF Expand step.
     *
     * @param ikm         pseudo random key
     * @param algorithmId cipher suite specific algorithm id are used in edhoc_keys_creation
     * @param outputSize  Output byte sizes length
     * @return Output keying material
     */
    public byte[] edhocKdf(byte[] ikm, int algorithmId, short outputSize)
            throws NoSuchAlgorithmException, IOException, InvalidKeyException {
        // Call main method with emptyBuffer
        return edhocKdf(ikm, algorithmId, new byte[0], outputSize);
    }

    /**
     * KDF Extract for the HKDF. Calculates a pseudo random key (pkr).
     *
     * @param salt    optional salt value (a non-secret random value)
     * @param keyData input keying material
     * @return a pseudo random key
     */
    public byte[] hkdfExtract(byte[] salt, byte[] keyData) throws NoSuchAlgorithmException, InvalidKeyException {
        final Mac mac = Mac.getInstance(hmacAlgName());
        final SecretKeySpec ks = new SecretKeySpec(salt, hmacAlgName());
        mac.init(ks);
        mac.update(keyData);
        final byte[] res = mac.doFinal();
        return Arrays.copyOf(res, res.length);
    }

    /**
     * HKDF Expand. Creates pseudo random output keying material.
     *
     * @param keyData      a pseudo random key generated by hkdfExtract
     * @param info         optional context and application specific information
     * @param outputLength length of output keying material in bytes
     * @return output keying material
     */
    public byte[] hkdfExpand(byte[] keyData, byte[] info, final int outputLength) throws
            NoSuchAlgorithmException, InvalidKeyException, IOException {

        final Mac mac = Mac.getInstance(hmacAlgName());
        final ByteArrayOutputStream okm = new ByteArrayOutputStream();

        // Initialize mac with keyData
        mac.init(new SecretKeySpec(keyData, hmacAlgName()));

        byte[] previousBuf = new byte[0];
        // Define a rounds variable based on required output length
        final int rounds = (outputLength / mac.getMacLength()) + 1;

        // Iterate rounds
        for (byte i = 1; i <= rounds; i++) {
            mac.update(previousBuf);
            mac.update(info);
            mac.update(i);
            previousBuf = mac.doFinal();
            okm.write(previousBuf);
        }

        return Arrays.copyOf(okm.toByteArray(), outputLength);
    }

    /**
     * Hashes the given key data with the cipher suite specific hash algorithm
     *
     * @param data data to hash
     * @return hash
     */
    public byte[] hash(byte[]... data) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance(hashAlgName());

        for (byte[] chunk : data) {
            md.update(chunk);
        }
        return md.digest();
    }

    /**
     * Performs exclusive OR operation on given input arrays.
     */
    public static byte[] xor(byte[] arr1, byte[] arr2) {
        byte[] res = new byte[arr1.length];
        int idx = 0;
        for (byte b1 : arr1) {
            res[idx] = (byte) (b1 ^ arr2[idx]);
            idx++;
        }
        return res;
    }

    /**
     * Generates a random connection Id which is an
     * integer between -24 and 23.
     */
    public int generateConnectionId() {
        return generateConnectionId(null);
    }

    /**
     * Generates a PRNG connection Id which is an
     * integer between -24 and 23.
     * Returns a different value than the given connection Id.
     *
     * @param connId the original connection Id
     * @return the generated connection Id
     */
    public int generateConnectionId(byte[] connId) {

        int rang = Math.abs(CONNECTION_ID_FROM) + CONNECTION_ID_TO + 1;
        int cid = random.nextInt(rang) - Math.abs(CONNECTION_ID_FROM);

        if (connId != null && cid == (new BigInteger(connId)).intValue()) {
            return generateConnectionId(new byte[]{(byte) cid});
        }

        return cid;
    }

    public EdhocCipherSuite getCipherSuite() {
        return cipherSuite;
    }


    /**
     * Make sure the key's length is 32 bytes long.
     * A 33 bytes key will be normalized to a 32 byte array by dropping its first byte.
     * A 31 bytes key will be adjusted to 32 bytes starting with 0x00.
     * Otherwise, the original key is returned
     *
     * @param key original key
     * @return A 32 bytes key
     */
    public static byte[] normalizeKeyTo32Bytes(byte[] key) {

        if (key.length == 33) {
            //remove the additional first byte
            return Arrays.copyOfRange(key, 1, key.length);
        } else if (key.length == 31) {
            //add an extra byte starting with "0" at the beginning of the array
            final byte[] paddedKey = new byte[32];
            paddedKey[0] = 0x00;
            System.arraycopy(key, 0, paddedKey, 1, key.length);
            return paddedKey;
        } else {
            return key;
        }
    }

    /**
     * Checks whether a given certificate is self-signed,
     * i.e. It's signed using its own private key.
     *
     * @param certificate the certificate
     * @return true of self-signed, false otherwise
     */
    public static boolean isSelfSigned(X509Certificate certificate) {
        try {
            certificate.verify(certificate.getPublicKey());
            return true;
        } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException ignored) {
            return false;
        }
    }


    /**
     * Verifies that the given cert path doesn't contain a revoked certificate,
     * and the path starts from a trusted root certificate.
     *
     * @param certs                    the cert path
     * @param trustAnchorCertification a trusted root certificate to stop the verification at
     * @throws CertificateException               if failed to read the certificates
     * @throws NoSuchAlgorithmException           if failed find the certificate's signing algorithm
     * @throws InvalidAlgorithmParameterException if the validation parameters are invalid
     * @throws CertPathValidatorException         if the path is invalid or any of the certificates are revoked
     */
    public static void verifyChainAndRevocationStatus(X509Certificate[] certs, X509Certificate trustAnchorCertification)
            throws CertificateException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, CertPathValidatorException {

        final CertificateFactory cf = CertificateFactory.getInstance(SUPPORTED_CERT_TYPE);
        final PKIXRevocationChecker checker = (PKIXRevocationChecker)
                CertPathBuilder.getInstance(TRUST_MANAGER_ALGORITHM).getRevocationChecker();
        checker.setOptions(Collections.singleton(PKIXRevocationChecker.Option.SOFT_FAIL));
        final CertPath cp = cf.generateCertPath(Arrays.asList(certs));
        final CertPathValidator cpv = CertPathValidator.getInstance(TRUST_MANAGER_ALGORITHM);
        final PKIXParameters pkixParams = new PKIXParameters(
                Collections.singleton(new TrustAnchor(trustAnchorCertification, null)));
        pkixParams.addCertPathChecker(checker);
        cpv.validate(cp, pkixParams);
    }

    /**
     * Verify the validity of a list of certificates.
     * Beware that the root certificate is expected to be the last one in the list.
     *
     * @param certs X509 certificates list
     * @throws CertificateException     when any of the certificates is expired,
     *                                  or when signatures don't match
     * @throws NoSuchAlgorithmException if verifying algorithm is not supported
     * @throws SignatureException       if signature verification failed
     * @throws InvalidKeyException      if the key is invalid
     * @throws NoSuchProviderException  if Bouncy castle is not installed
     */
    public static void verifyChain(X509Certificate[] certs)
            throws CertificateException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, NoSuchProviderException {
        for (int i = 0; i < certs.length; i++) {
            if (i < certs.length - 1) {
                certs[i].verify(certs[i + 1].getPublicKey());
            }
            certs[i].checkValidity();
        }
    }

    /**
     * Returns the Initiator MAC length based on the used EDHOC method.
     *
     * @param edhocMethod the chosen EDHOC method
     * @param maxMacLen   the maximal MAC length
     * @return the MAC length
     */
    public int getInitiatorMacLength(EdhocMethod edhocMethod, int maxMacLen) {
        if (edhocMethod == EdhocMethod.METHOD_0 || edhocMethod == EdhocMethod.METHOD_1) {
            return maxMacLen;
        } else {
            return getCipherSuite().getStaticDhMacLength();
        }
    }

    /**
     * Returns the Responder MAC length based on the used EDHOC method.
     *
     * @param edhocMethod the chosen EDHOC method
     * @param maxMacLen   the maximal MAC length
     * @return the MAC length
     */
    public int getResponderMacLength(EdhocMethod edhocMethod, int maxMacLen) {
        if (edhocMethod == EdhocMethod.METHOD_0 || edhocMethod == EdhocMethod.METHOD_2) {
            return maxMacLen;
        } else {
            return getCipherSuite().getStaticDhMacLength();
        }
    }

    /**
     * Checks whether the given CBOR is padding CBOR.
     * Padding CBOR is:
     * <ul>
     *     <li>Boolean true</li>
     *     <li>Byte string made up only of 0xf5 bytes</li>
     *     <li>Any other CBOR whose encoding is made up only of 0xf5 bytes</li>
     * </ul>
     * @param cbor the given CBOR
     * @return true if the CBOR is a padding, false otherwise
     */
    public boolean isPadding(CBORObject cbor) {
        if (cbor.isTrue()) return true;
        byte[] bytes = cbor.getType()== CBORType.ByteString
                ? cbor.GetByteString() : cbor.EncodeToBytes();

        for (byte b : bytes) {
            if (b != (byte) PADDING_INDICATOR) return false;
        }
        return true;
    }


    /**
     * Returns the connection Id as raw bytes
     * @param cbor the decoded cbor object
     * @return the connection Id bytes
     */
    public byte[] decodeConnectionId(CBORObject cbor) {
        return cbor.isNumber() ?  new byte[]{(byte)cbor.AsInt32Value()} : cbor.GetByteString();
    }
}
