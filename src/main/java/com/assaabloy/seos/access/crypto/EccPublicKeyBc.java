/*
 * Wraps a Bouncy Castle EC public key to expose its point in raw byte forms and to verify ECDSA
 * signatures over SHA-256. Coordinates are read from the normalized point. The signature is
 * DER-encoded before the Bouncy Castle check.
 */
package com.assaabloy.seos.access.crypto;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.BigIntegers;

public class EccPublicKeyBc implements EccPublicKey {
    private final ECPublicKeyParameters parameters;

    public EccPublicKeyBc(ECPublicKeyParameters parameters) {
        this.parameters = parameters;
    }

    public ECPublicKeyParameters parameters() {
        return parameters;
    }

    @Override
    public byte[] getQ() {
        // Q is returned in the same uncompressed encoding as uncompressedPoint.
        return uncompressedPoint();
    }

    @Override
    public byte[] getX() {
        // normalize converts the point to affine coordinates first. The value is left-padded to 32
        // bytes, so a coordinate with leading zero bytes keeps its full length.
        return BigIntegers.asUnsignedByteArray(32, parameters.getQ().normalize().getAffineXCoord().toBigInteger());
    }

    @Override
    public byte[] getY() {
        return BigIntegers.asUnsignedByteArray(32, parameters.getQ().normalize().getAffineYCoord().toBigInteger());
    }

    @Override
    public byte[] uncompressedPoint() {
        return parameters.getQ().getEncoded(false);
    }

    @Override
    public void verify(byte[] data, EcdsaSignature signature) throws InvalidSignatureException {
        DSADigestSigner verifier = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
        verifier.init(false, parameters);
        verifier.update(data, 0, data.length);
        // A false result becomes an exception, so callers treat a normal return as a valid
        // signature.
        if (!verifier.verifySignature(signature.encodeAsn1())) {
            throw new InvalidSignatureException("Signature does not verify");
        }
    }
}
