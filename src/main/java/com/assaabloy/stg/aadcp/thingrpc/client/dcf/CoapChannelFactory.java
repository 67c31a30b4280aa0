/*
 * Constructs CoapChannel instances; because the constructor starts receiving and sends the observe
 * request, calling create already performs that exchange.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

/**
 * Creates CoAP channels.
 */
class CoapChannelFactory {
	CoapChannel create(OscoreChannel channel, CoapMessageFactory messageFactory,
					   int responseTimeoutS, boolean suppressNonTrpcResponses) {
		return new CoapChannel(channel, messageFactory, responseTimeoutS, suppressNonTrpcResponses);
	}
}
