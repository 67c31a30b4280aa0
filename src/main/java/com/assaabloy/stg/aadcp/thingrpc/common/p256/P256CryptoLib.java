/*
 * Signs, exports and verifies P-256 ECDSA material in a fixed 64-byte raw form instead of the DER
 * and encoded-key forms the JCA produces. sign converts the JCA's DER signature to raw bytes
 * through P256Signature, and getPublicKey cuts the raw point out of the encoded key. verify
 * reverses both steps: it prepends PREFIX to rebuild an encoded key and converts the raw signature
 * back to DER before checking it.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.p256;

import com.assaabloy.stg.aadcp.thingrpc.common.BadSignatureException;
import com.assaabloy.stg.aadcp.thingrpc.common.P256Signature;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcCryptoLib;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.ByteArrays;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.Hex;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class P256CryptoLib implements ThingRpcCryptoLib<P256KeyRef> {
    private static final Logger LOGGER = LoggerFactory.getLogger(P256CryptoLib.class);
    /**
     * Prepended to a raw public key in verify so the concatenation can be parsed as an
     * X509EncodedKeySpec; getPublicKey does the reverse by keeping only the last RAW_KEY_SIZE
     * bytes of the encoded key.
     */
    private static final byte[] PREFIX = Hex.toBytes("3059301306072a8648ce3d020106082a8648ce3d03010703420004");
    /**
     * 32 * 2 = 64 bytes, used both as the raw public key length and as the raw signature length
     * that getSignatureSizeBytes reports.
     */
    private static final int RAW_KEY_SIZE = 32 * 2;

    @Override
    public byte[] sign(byte[] data, P256KeyRef pairP256KeyRef) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(pairP256KeyRef.keyPair.getPrivate());
            signature.update(data);
            byte[] derSignature = signature.sign();
            return P256Signature.fromDerBytes(derSignature).getRawBytes();
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            LOGGER.warn("Failed to create signature, reason: {}", e.getMessage());
            LOGGER.trace("Stacktrace: ", e);
            // Failures are logged rather than thrown, and the caller still receives RAW_KEY_SIZE
            // bytes, so code that splits data at getSignatureSizeBytes sees the length it expects.
            return new byte[RAW_KEY_SIZE];
        }
    }

    @Override
    public byte[] getPublicKey(P256KeyRef pairP256KeyRef) {
        PublicKey pk = pairP256KeyRef.keyPair.getPublic();
        byte[] encodedPK = pk.getEncoded();
        byte[] rawRes = new byte[RAW_KEY_SIZE];
        // Keeps only the trailing 64 bytes of the encoded key and drops whatever header sits in
        // front of them.
        System.arraycopy(encodedPK, encodedPK.length - RAW_KEY_SIZE, rawRes, 0, RAW_KEY_SIZE);
        return rawRes;
    }

    @Override
    public void verify(byte[] data, byte[] signature, byte[] publicKey) throws BadSignatureException {
        // Parsed before the try block, so any exception raised here is not caught by the catch
        // below.
        P256Signature p256Signature = P256Signature.fromRawBytes(signature);
        try {
            byte[] encodedPK = ByteArrays.concat(PREFIX, publicKey);
            X509EncodedKeySpec ecSpec = new X509EncodedKeySpec(encodedPK);
            KeyFactory kf = KeyFactory.getInstance("EC");
            PublicKey pk = kf.generatePublic(ecSpec);
            Signature sig = Signature.getInstance("SHA256withECDSA");
            sig.initVerify(pk);
            sig.update(data);
            // A signature that does not match is reported the same way as the JCA failures caught
            // below, as BadSignatureException.
            if (!sig.verify(p256Signature.getDerBytes()))
                throw new BadSignatureException();
        } catch (InvalidKeyException | SignatureException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new BadSignatureException(e);
        }
    }

    @Override
    public int getSignatureSizeBytes() {
        return RAW_KEY_SIZE;
    }
}
