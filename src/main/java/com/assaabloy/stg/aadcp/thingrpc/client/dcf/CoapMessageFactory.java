/*
 * Builds the CoAP messages that CoapChannel sends: acknowledgements, observe start and cancel
 * GETs, and POSTs. Start-observe and POST requests get a fresh token from the token generator.
 * Every request takes the next ID from one message ID generator that starts at a random value, so
 * the IDs from one factory run in sequence.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import java.security.SecureRandom;

import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.EmptyMessage;
import org.eclipse.californium.core.coap.OptionSet;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.coap.Token;

/**
 * Builds fully-configured CoAP messages.
 */
class CoapMessageFactory {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final CoapMessageIdGenerator messageIdGenerator;
	private final CoapTokenGenerator tokenGenerator;

	CoapMessageFactory(CoapTokenGenerator tokenGenerator) {
		// nextInt(65535) yields 0 to 65534, which is inside the range the generator accepts.
		messageIdGenerator = new CoapMessageIdGenerator(RANDOM.nextInt(65535));
		this.tokenGenerator = tokenGenerator;
	}

	/**
	 * Reuses the received message's ID with an empty token, because a CoAP acknowledgement is
	 * matched to its message by ID, not by token.
	 */
	EmptyMessage createAckRequest(String trpcPath, int mid) {
		EmptyMessage ack = new EmptyMessage(CoAP.Type.ACK);
		ack.setToken(Token.EMPTY);
		ack.setMID(mid);
		ack.setOptions(createCommonOptions(trpcPath));
		return ack;
	}

	private OptionSet createCommonOptions(String trpcPath) {
		return new OptionSet().setUriPath(trpcPath);
	}

	Request createStartObserveRequest(String trpcPath) {
		Request startObserve = Request.newGet();
		startObserve.setToken(tokenGenerator.generateToken());
		startObserve.setMID(messageIdGenerator.nextMessageId());
		startObserve.setConfirmable(false);
		startObserve.setOptions(createCommonOptions(trpcPath));
		startObserve.setObserve();
		return startObserve;
	}

	Request createPostRequest(String trpcPath, byte[] payload) {
		return createPostRequest(trpcPath, payload, 60, CoAP.Type.NON);
	}

	/**
	 * Each call draws a new token and message ID, so resending a payload through this method
	 * produces a distinct request.
	 */
	Request createPostRequest(String trpcPath, byte[] payload, int contentFormat, CoAP.Type messageType) {
		Request postRequest = Request.newPost();
		postRequest.setToken(tokenGenerator.generateToken());
		postRequest.setMID(messageIdGenerator.nextMessageId());
		postRequest.setType(messageType);
		postRequest.setPayload(payload);
		postRequest.setOptions(createPostOptions(trpcPath, contentFormat));
		return postRequest;
	}

	private OptionSet createPostOptions(String trpcPath, int contentFormat) {
		return createCommonOptions(trpcPath).setContentFormat(contentFormat);
	}

	/**
	 * Reuses the registration's token so the cancel refers to the same observation; only the
	 * message ID is new.
	 */
	Request createStopObserveRequest(String trpcPath, Token observeToken) {
		Request cancelObserve = Request.newGet();
		cancelObserve.setToken(observeToken);
		cancelObserve.setMID(messageIdGenerator.nextMessageId());
		cancelObserve.setConfirmable(false);
		cancelObserve.setOptions(createCommonOptions(trpcPath));
		cancelObserve.setObserveCancel();
		return cancelObserve;
	}
}
