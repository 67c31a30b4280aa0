package com.assaabloy.seos.access.crypto;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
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
    public byte[] getX() {
        return BigIntegers.asUnsignedByteArray(32, parameters.getQ().normalize().getAffineXCoord().toBigInteger());
    }

    @Override
    public byte[] getEncoded() {
        return parameters.getQ().getEncoded(false);
    }
}
