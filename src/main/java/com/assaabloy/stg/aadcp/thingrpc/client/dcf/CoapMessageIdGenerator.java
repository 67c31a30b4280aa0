/*
 * Hands out CoAP message IDs in sequence from a start value in 0 to 65535, wrapping after 65535.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

/** Thread-safe. Increments the message ID. */
class CoapMessageIdGenerator {
	private int messageId;

	CoapMessageIdGenerator(int initialValue) {
		if (initialValue < 0 || initialValue > 65535) {
			throw new IllegalArgumentException("Initial message ID must be between 0 and 65535 inclusive");
		}
		messageId = initialValue;
	}

	synchronized int nextMessageId() {
		int result = messageId;
		// Returns the current value, then advances it; starting at 65535, the calls return 65535,
		// then 0, then 1.
		messageId = messageId == 65535 ? 0 : messageId + 1;
		return result;

	}
}
