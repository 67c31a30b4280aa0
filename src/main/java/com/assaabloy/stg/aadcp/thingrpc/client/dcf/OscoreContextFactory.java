/*
 * Builds client-side OSCORE security contexts from key material fixed at construction. Each
 * create() call passes the stored arrays to Californium's OSCoreCtx and returns a new context. It
 * always uses AES-CCM-16-64-128, HKDF-SHA-256, a replay window of 32 and the largest int as the
 * unfragmented size.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import org.eclipse.californium.cose.AlgorithmID;
import org.eclipse.californium.oscore.OSCoreCtx;
import org.eclipse.californium.oscore.OSException;

class OscoreContextFactory {
    private static final boolean CLIENT = true;
    private static final int MAX_UNFRAGMENTED_SIZE = Integer.MAX_VALUE;
    private static final AlgorithmID ALGORITHM = AlgorithmID.AES_CCM_16_64_128;
    private static final AlgorithmID KDF = AlgorithmID.HKDF_HMAC_SHA_256;
    private static final Integer REPLAY_SIZE = 32;

    private final byte[] masterSecret;
    private final byte[] masterSalt;
    private final byte[] senderId;
    private final byte[] recipientId;
    private final byte[] contextId;

    OscoreContextFactory(byte[] masterSecret, byte[] masterSalt, byte[] senderId, byte[] recipientId,
            byte[] contextId) {
        // Cloning keeps later changes to the caller's arrays out of contexts built afterwards; a
        // null argument fails here with NullPointerException.
        this.masterSecret = masterSecret.clone();
        this.masterSalt = masterSalt.clone();
        this.senderId = senderId.clone();
        this.recipientId = recipientId.clone();
        this.contextId = contextId.clone();
    }

    OSCoreCtx create() {
        try {
            return new OSCoreCtx(
                masterSecret,
                CLIENT,
                ALGORITHM,
                senderId,
                recipientId,
                KDF,
                REPLAY_SIZE,
                masterSalt,
                contextId,
                MAX_UNFRAGMENTED_SIZE);
        } catch (final OSException e) {
            // Bad key material surfaces as an unchecked IllegalArgumentException, with the
            // OSException kept as its cause.
            throw new IllegalArgumentException("Failed to create OSCORE context with provided arguments", e);
        }
    }
}
