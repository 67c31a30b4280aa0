/*
 * Converts CoAP messages to and from the UDP wire format using one shared serializer and one
 * shared parser; CoapMessageLogger uses serialize to dump message bytes.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import org.eclipse.californium.core.coap.Message;
import org.eclipse.californium.core.network.serialization.UdpDataParser;
import org.eclipse.californium.core.network.serialization.UdpDataSerializer;

final class CoapSerializer {

	private static final UdpDataSerializer SERIALIZER = new UdpDataSerializer();
	private static final UdpDataParser PARSER = new UdpDataParser();

	private CoapSerializer() {
	}

	static byte[] serialize(Message message) {
		return SERIALIZER.getByteArray(message);
	}

	static Message deserialize(byte[] bytes) {
		return PARSER.parseMessage(bytes);
	}
}
