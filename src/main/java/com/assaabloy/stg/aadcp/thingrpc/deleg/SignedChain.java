/*
 * Builds and checks a chain of signed delegations, stored as byte arrays that each hold a
 * signature followed by a serialized delegation. The first element signs only its own delegation.
 * Each later element signs the previous element's signature plus its own delegation, tying the
 * elements together in order. createSignedChain starts a chain, and redelegate returns a new chain
 * with one more element. verifySigntures rebuilds each signed region and checks that every
 * delegation's from key equals the previous delegation's to key.
 */
package com.assaabloy.stg.aadcp.thingrpc.deleg;

import com.assaabloy.stg.aadcp.thingrpc.common.BadKeyRefException;
import com.assaabloy.stg.aadcp.thingrpc.common.BadSignatureException;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcCryptoLib;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcKeyRef;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.ByteArrays;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@JsonPropertyOrder({ "A", "ch" })
@JsonDeserialize(builder = SignedChain.Builder.class)
public final class SignedChain implements ThingRpcSerializable {

    // Always reported as property A; Builder.withA ignores any incoming value.
    public static final String VERSION = "v2";

    // Each entry is signature bytes followed by delegation bytes. Order matters, because each
    // later element's signature covers the previous element's signature.
    private final List<byte[]> chain;

    private SignedChain(Builder builder) {
        // Copies the builder's list so that later builder calls do not change this chain.
        chain = new ArrayList<>(builder.chain);
    }

    // Starts a one-element chain: a signature over the serialized delegation, followed by those
    // same bytes. Throws IllegalArgumentException when keyRef's public key differs from the
    // delegation's from key.
    public static <T extends ThingRpcKeyRef> SignedChain createSignedChain(
            T keyRef, Delegation delegation, ThingRpcCryptoLib<T> thingCrypto,
            ThingRpcDomainSerializer serializer
    ) throws BadKeyRefException {
        if (!Arrays.equals(thingCrypto.getPublicKey(keyRef), delegation.getFrom()))
            throw new IllegalArgumentException("key pair pub key and delegation from do not match");

        return builder()
                .add(signAndAddFirstDelegation(keyRef, delegation, thingCrypto, serializer))
                .build();
    }

    @JsonProperty("A")
    public String getA() {
        return VERSION;
    }

    @JsonProperty("ch")
    public List<byte[]> getChain() {
        // Returns a new list, but the byte arrays inside are the stored ones.
        return new ArrayList<>(chain);
    }

    public int size() {
        return chain.size();
    }

    @JsonIgnore
    public byte[] getRaw(int pos) {
        return chain.get(pos);
    }

    // Uses the crypto library's signature size to split element pos and parse the delegation that
    // follows the signature.
    public <T extends ThingRpcKeyRef> Delegation getDelegation(
            int pos, ThingRpcCryptoLib<T> thingCrypto,
            ThingRpcDomainSerializer serializer) {
        return DelegationUtil.getDelegationFromChainElement(
                getRaw(pos), thingCrypto.getSignatureSizeBytes(), serializer
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SignedChain that = (SignedChain) o;

        if (this.chain.size() != that.chain.size())
            return false;

        for (int i = 0; i < this.chain.size(); i++) {
            if (!Arrays.equals(this.chain.get(i), that.chain.get(i)))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int res = 7;
        for (byte[] chainElem : chain) {
            // Hashes each element by content and combines them in order, so it matches the
            // element-wise equals.
            res = res * 31 + Arrays.hashCode(chainElem);
        }
        return res;
    }

    // Appends a delegation signed by keyRef and returns a new chain, leaving this one unchanged.
    // The new from key must equal both the last delegation's to key and keyRef's public key. On an
    // empty chain, getRaw(-1) throws IndexOutOfBoundsException.
    public <T extends ThingRpcKeyRef> SignedChain redelegate(
            T keyRef, Delegation delegation, ThingRpcCryptoLib<T> thingCrypto,
            ThingRpcDomainSerializer serializer
    ) throws BadKeyRefException {
        Delegation lastDelegation = getDelegation(chain.size() - 1, thingCrypto, serializer);
        if (!Arrays.equals(lastDelegation.getTo(), delegation.getFrom()))
            throw new IllegalArgumentException("'to' pub key in last delegation do not match 'from' pub key in delegation");
        if (!Arrays.equals(thingCrypto.getPublicKey(keyRef), delegation.getFrom()))
            throw new IllegalArgumentException("key pair pub key and delegation from do not match");

        return builder().withCh(
                signAndAddRedelegation(this, keyRef, delegation, thingCrypto, serializer))
                .build();
    }

    private static <T extends ThingRpcKeyRef> List<byte[]> signAndAddRedelegation(
            SignedChain chain, T keyRef, Delegation delegation,
            ThingRpcCryptoLib<T> thingCrypto,
            ThingRpcDomainSerializer serializer
    ) {
        // Copies the existing elements so the source chain keeps its size.
        List<byte[]> result = new ArrayList<>(chain.chain.size() + 1);
        result.addAll(chain.chain);
        // The previous element's signature is signed together with the new delegation bytes,
        // binding the new element to its predecessor. Only the new signature and the delegation
        // bytes are stored.
        byte[] lastSignature = DelegationUtil.getSignature(
                result.get(result.size() - 1), thingCrypto.getSignatureSizeBytes()).getBytes();
        byte[] delegationBytes = serializer.toBytes(delegation);
        result.add(ByteArrays.concat(thingCrypto.sign(
                ByteArrays.concat(lastSignature, delegationBytes), keyRef
        ), delegationBytes));
        return result;
    }

    private static <T extends ThingRpcKeyRef> byte[] signAndAddFirstDelegation(
            T keyRef, Delegation delegation, ThingRpcCryptoLib<T> thingCrypto,
            ThingRpcDomainSerializer serializer) {
        byte[] delegationBytes = serializer.toBytes(delegation);
        return ByteArrays.concat(thingCrypto.sign(delegationBytes, keyRef), delegationBytes);
    }

    // Returns this on success so calls can be chained. A broken from/to link throws
    // BadSignatureException.
    public <T extends ThingRpcKeyRef> SignedChain verifySigntures(
            ThingRpcCryptoLib<T> thingCrypto, ThingRpcDomainSerializer serializer
    ) throws BadSignatureException {
        int signatureSizeBytes = thingCrypto.getSignatureSizeBytes();

        // Element 0 carries only its own signature, while later rebuilt elements carry two. With
        // 64-byte signatures, for example, the expected length is 64 for element 0 and 128 from
        // element 1 on.
        int expectedLength = signatureSizeBytes;
        byte[] previousTo = null;
        for (int i = 0; i < chain.size(); i++) {
            DelegationUtil.openSigned(
                    getLogicalRaw(i, signatureSizeBytes),
                    expectedLength,
                    thingCrypto,
                    serializer
            );
            // each delegation must be issued by the key the previous one delegated to
            Delegation current = getDelegation(i, thingCrypto, serializer);
            // previousTo is null only for element 0, whose from key is not linked to any earlier
            // delegation.
            if (previousTo != null && !Arrays.equals(previousTo, current.getFrom()))
                throw new BadSignatureException();
            previousTo = current.getTo();
            // later elements carry their own signature plus the previous one
            if (i == 0) {
                expectedLength = signatureSizeBytes * 2;
            }
        }
        return this;
    }

    // Rebuilds the bytes behind element pos. For pos > 0 this is the element's own signature, then
    // the previous element's signature, then the delegation. Everything after the first signature
    // is exactly what signAndAddRedelegation signed.
    private byte[] getLogicalRaw(int pos, int signatureSizeBytes) {
        if (pos == 0) {
            return getRaw(0);
        } else {
            byte[] covSig = DelegationUtil.getSignatureBytes(getRaw(pos - 1), signatureSizeBytes);
            byte[] sig = DelegationUtil.getSignatureBytes(getRaw(pos), signatureSizeBytes);
            byte[] payload = DelegationUtil.getDelegationBytes(getRaw(pos), signatureSizeBytes);
            return ByteArrays.concat(ByteArrays.concat(sig, covSig), payload);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @JsonPOJOBuilder
    public static class Builder {

        final List<byte[]> chain = new ArrayList<>();

        Builder() {
        }

        /**
         * withChain and add both append one raw element.
         */
        public Builder withChain(byte[] ch) {
            chain.add(ch);
            return this;
        }

        public Builder add(byte[] ch) {
            chain.add(ch);
            return this;
        }

        /**
         * Appends every element of chList; the with prefix of the builder annotation maps this to
         * the ch property that getChain writes.
         */
        public Builder withCh(List<byte[]> chList) {
            chain.addAll(chList);
            return this;
        }

        @JsonProperty("A")
        public Builder withA(String a) {
            return this;
        }

        /**
         * Checks nothing; signatures are checked only when verifySigntures is called on the
         * result.
         */
        public SignedChain build() {
            return new SignedChain(this);
        }

    }

}
