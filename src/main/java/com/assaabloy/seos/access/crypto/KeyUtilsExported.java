/*
 * Static helpers that build elliptic-curve key objects with Bouncy Castle: generating a fresh key
 * pair, decoding an encoded public point into a public key, and unwrapping a protected key through
 * a SymmetricKeyBc. Both EC helpers use the same curve parameters, BcEccPrivateKey.domainParams,
 * so their keys are compatible.
 */
package com.assaabloy.seos.access.crypto;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import app.ble.session.StoredEccKeyPair;
import app.ble.session.BcEccPrivateKey;
import app.ble.session.RandomSource;

public final class KeyUtilsExported {
    private KeyUtilsExported() {
    }

    public static EccKeyPair generateKeyPairBc() {
        final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
        // Randomness for the private scalar comes from RandomSource.random, so every generated
        // pair depends on that shared source.
        keyPairGenerator.init(new ECKeyGenerationParameters(BcEccPrivateKey.domainParams, RandomSource.random));
        final AsymmetricCipherKeyPair ecKeyPair = keyPairGenerator.generateKeyPair();
        return new StoredEccKeyPair(
                new EccPublicKeyBc((ECPublicKeyParameters) ecKeyPair.getPublic()),
                new BcEccPrivateKey((ECPrivateKeyParameters) ecKeyPair.getPrivate()));
    }

    public static EccPublicKey toEccPublicKeyBc(byte[] publicKey) {
        // decodePoint reads the curve's standard point encoding and throws
        // IllegalArgumentException for bytes that are not a valid point on the curve.
        return new EccPublicKeyBc(new ECPublicKeyParameters(BcEccPrivateKey.domainParams.getCurve().decodePoint(publicKey), BcEccPrivateKey.domainParams));
    }

    public static byte[] unprotectBcKey(SymmetricKeyBc key, byte[] protectedKey) {
        return key.unprotectRaw(protectedKey);
    }
}
