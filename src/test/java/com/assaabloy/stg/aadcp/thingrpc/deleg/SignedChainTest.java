/*
 * Builds a two-link delegation chain from owner to installer to client with new P-256 keys, sends
 * it through CBOR, and checks that it verifies and names the client as the second delegate. It
 * then joins the chain's second link to a separately signed first link with the same delegation
 * and expects verification to fail with BadSignatureException.
 */
package com.assaabloy.stg.aadcp.thingrpc.deleg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.assaabloy.stg.aadcp.thingrpc.common.BadSignatureException;
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.p256.P256CryptoLib;
import com.assaabloy.stg.aadcp.thingrpc.common.p256.P256KeyRef;

import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.junit.Test;

public class SignedChainTest {
    private final P256CryptoLib crypto = new P256CryptoLib();
    private final CBORSerializer serializer = CBORSerializer.instance();

    @Test
    public void redelegatedChainVerifiesOnlyWithItsOwnLinks() throws Exception {
        P256KeyRef owner = newKey();
        P256KeyRef installer = newKey();
        P256KeyRef client = newKey();
        // The owner signs the first link; redelegate then has the installer, who is that link's
        // delegate, sign the second.
        SignedChain first = SignedChain.createSignedChain(owner, delegation(owner, installer), crypto, serializer);
        SignedChain chain = first.redelegate(installer, delegation(installer, client), crypto, serializer);

        // A CBOR round trip checks that the chain verifies as a receiver decodes it.
        SignedChain received = serializer.fromBytes(serializer.toBytes(chain), SignedChain.class);
        received.verifySigntures(crypto, serializer);
        // Index 1 is the second link, whose delegate is the client's public key.
        assertArrayEquals(crypto.getPublicKey(client), received.getDelegation(1, crypto, serializer).getTo());

        // The second link signs the first link's signature, so it does not fit another first link.
        SignedChain other = SignedChain.createSignedChain(owner, delegation(owner, installer), crypto, serializer);
        SignedChain spliced = SignedChain.builder().add(other.getRaw(0)).add(chain.getRaw(1)).build();
        assertThrows(BadSignatureException.class, () -> spliced.verifySigntures(crypto, serializer));
    }

    private Delegation delegation(P256KeyRef from, P256KeyRef to) throws Exception {
        return Delegation.builder()
                .from(crypto.getPublicKey(from))
                .to(crypto.getPublicKey(to))
                .toName("A")
                .tc(TimeConstraint.ALWAYS)
                .permissionSet(GlobalPermissionSet.builder().anyThing().tp("operate").build())
                .reDelegationLimit(1)
                .build();
    }

    /**
     * Wraps a new secp256r1 key pair in a P256KeyRef.
     */
    private static P256KeyRef newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return new P256KeyRef(generator.generateKeyPair());
    }
}
