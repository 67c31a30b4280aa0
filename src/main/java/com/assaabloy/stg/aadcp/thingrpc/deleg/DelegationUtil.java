package com.assaabloy.stg.aadcp.thingrpc.deleg;

import com.assaabloy.stg.aadcp.thingrpc.common.BadSignatureException;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcCryptoLib;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcKeyRef;
import com.assaabloy.stg.aadcp.thingrpc.common.Util;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.ByteArrays;

/**
 * Reads signed chain elements: signature bytes followed by the serialized delegation.
 */
public final class DelegationUtil {
    private DelegationUtil() {
    }

    public static final class Signature {
        private final byte[] bytes;

        Signature(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return Util.copy(bytes);
        }
    }

    public static Signature getSignature(byte[] element, int signatureSizeBytes) {
        return new Signature(getSignatureBytes(element, signatureSizeBytes));
    }

    public static byte[] getSignatureBytes(byte[] element, int signatureSizeBytes) {
        return ByteArrays.range(element, 0, signatureSizeBytes);
    }

    public static byte[] getDelegationBytes(byte[] element, int signatureSizeBytes) {
        return ByteArrays.range(element, signatureSizeBytes, element.length);
    }

    public static Delegation getDelegationFromChainElement(
            byte[] element, int signatureSizeBytes, ThingRpcDomainSerializer serializer) {
        return serializer.fromBytes(getDelegationBytes(element, signatureSizeBytes), Delegation.class);
    }

    /**
     * raw is a signature, then signatureLength - signature size bytes that the signature also
     * covers, then the delegation. The signature is checked with the delegation's 'from' key
     * over everything after it.
     *
     * @return the delegation, once its signature is good
     */
    public static <T extends ThingRpcKeyRef> Delegation openSigned(
            byte[] raw, int signatureLength, ThingRpcCryptoLib<T> thingCrypto,
            ThingRpcDomainSerializer serializer) throws BadSignatureException {
        int signatureSize = thingCrypto.getSignatureSizeBytes();
        if (raw.length <= signatureLength) {
            throw new BadSignatureException();
        }
        Delegation delegation = getDelegationFromChainElement(raw, signatureLength, serializer);
        thingCrypto.verify(
                ByteArrays.range(raw, signatureSize, raw.length),
                getSignatureBytes(raw, signatureSize),
                delegation.getFrom());
        return delegation;
    }
}
