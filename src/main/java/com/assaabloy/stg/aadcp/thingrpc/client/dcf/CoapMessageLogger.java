/*
 * Logs CoAP messages at debug or warn level, adding a readable dump of the message bytes only when
 * the logger has trace enabled. The overloads without a byte array serialise the message
 * themselves, and only in the trace case, so that cost is paid only when the bytes are shown.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import org.eclipse.californium.core.coap.Message;
import org.eclipse.californium.elements.util.StringUtil;
import org.slf4j.Logger;

/**
 * Used for CoAP message logging. Message bytes only output when trace level is enabled in logger.
 */
final class CoapMessageLogger {
	private static final String DEBUG_FORMAT = "{}: {}";
	private static final String TRACE_FORMAT = "{}: {}; message bytes: {}";

	private CoapMessageLogger() {
	}

	static void debug(Logger logger, String message, Message coapMessage,
					  byte[] bytes) {
		// With trace enabled, the entry is written once, at trace level and with the bytes,
		// instead of at debug.
		if (logger.isTraceEnabled()) {
			logger.trace(TRACE_FORMAT, message, coapMessage, StringUtil.toDisplayString(bytes, bytes.length));
		} else {
			logger.debug(DEBUG_FORMAT, message, coapMessage);
		}
	}

	static void debug(Logger logger, String message, Message coapMessage) {
		if (logger.isTraceEnabled()) {
			byte[] bytes = CoapSerializer.serialize(coapMessage);
			logger.trace(TRACE_FORMAT, message, coapMessage, StringUtil.toDisplayString(bytes, bytes.length));
		} else {
			logger.debug(DEBUG_FORMAT, message, coapMessage);
		}
	}

	static void warn(Logger logger, String message, Message coapMessage) {
		// Even with the bytes included, this stays at warn level, unlike debug, which switches to
		// trace.
		if (logger.isTraceEnabled()) {
			byte[] bytes = CoapSerializer.serialize(coapMessage);
			logger.warn(TRACE_FORMAT, message, coapMessage, StringUtil.toDisplayString(bytes, bytes.length));
		} else {
			logger.warn(DEBUG_FORMAT, message, coapMessage);
		}
	}
}
