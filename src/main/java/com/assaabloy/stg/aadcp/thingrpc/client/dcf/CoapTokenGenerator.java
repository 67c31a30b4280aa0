/*
 * Produces 8-byte CoAP tokens filled from a shared SecureRandom, so each request can be matched to
 * its responses by an unpredictable token.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import java.security.SecureRandom;

import org.eclipse.californium.core.coap.Token;

/**
 * Encapsulates the generation of a random token.
 */
class CoapTokenGenerator {

	private static final int TOKEN_LENGTH = 8;
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	Token generateToken() {
		byte[] token = new byte[TOKEN_LENGTH];
		SECURE_RANDOM.nextBytes(token);
		return new Token(token);
	}
}
