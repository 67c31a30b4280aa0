/*
 * Carries CoAP messages over a clear byte channel, protecting outgoing requests and unprotecting
 * incoming responses with one OSCORE context made at construction. send() registers that context
 * under the request's URI and token, records the sender sequence number for the token, then
 * encrypts. receive() looks that number up by the response token to decrypt. Empty messages pass
 * through unprotected in both directions, and other message kinds are rejected.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.californium.core.coap.EmptyMessage;
import org.eclipse.californium.core.coap.Message;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.coap.Token;
import org.eclipse.californium.oscore.HashMapCtxDB;
import org.eclipse.californium.oscore.OSCoreCtx;
import org.eclipse.californium.oscore.OSCoreCtxDB;
import org.eclipse.californium.oscore.OSException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CoAP message channel over clear channel that adds OSCORE security.
 * Messages are delegated to clear channel after adding/removing OSCORE protection to requests
 * and responses.
 */

class OscoreChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(OscoreChannel.class);
    /**
     * Lookup table the encryptor and decryptor consult; the single context is added under each
     * request's URI and token.
     */
    private final OSCoreCtxDB contextDb = new HashMapCtxDB();
    /**
     * Sender sequence number for each outstanding request token, written by send and read by
     * receive, which may run on different threads.
     */
    private final Map<Token, Integer> requestSequenceNumbers = new ConcurrentHashMap<>();

    private final OSCoreCtx context;
    private final ByteChannel clearChannel;
    private final OscoreResponseDecryptor decryptor;
    private final OscoreRequestEncryptor encryptor;

    OscoreChannel(ByteChannel clearChannel,
                  OscoreContextFactory contextFactory,
                  OscoreResponseDecryptor decryptor,
                  OscoreRequestEncryptor encryptor) {
        this.clearChannel = clearChannel;
        this.decryptor = decryptor;
        this.encryptor = encryptor;
        this.context = contextFactory.create();
        // Makes protected messages carry the context id.
        context.setIncludeContextId(true);
    }

    OscoreChannel(ByteChannel clearChannel, OscoreContextFactory contextFactory) {
        this(clearChannel, contextFactory, new OscoreResponseDecryptor(), new OscoreRequestEncryptor());
    }

    Message receive() {
        byte[] bytes = clearChannel.read();
        // An empty read from an interrupted or closed channel comes out here as null, so callers
        // must check for it.
        if (Thread.currentThread().isInterrupted()) {
            return null;
        }
        Message message = CoapSerializer.deserialize(bytes);
        CoapMessageLogger.debug(LOGGER, "Received", message, bytes);

        // Empty messages, such as acknowledgements, carry no OSCORE option and are returned as
        // they are.
        if (message instanceof EmptyMessage) {
            return message;
        } else if (!message.getOptions().hasOscore()) {
            throw new ComException("Received message without OSCORE protection: " + message);
        } else if (message instanceof Response) {
            Response response = (Response) message;
            return decrypt(response);
        } else {
            throw new ComException("Unhandled message type: " + message);
        }
    }

    private Message decrypt(Response response) {
        try {
            Integer seq = requestSequenceNumbers.get(response.getToken());
            // A response whose token was never sent, or whose exchange already finished, has no
            // recorded sequence number.
            if (seq == null) {
                throw new ComException("Received response with unknown token: " + response.getToken());
            }

            Response decryptedResponse = decryptor.decrypt(contextDb, response, seq);
            // The OSCORE option is removed, so callers see a plain response.
            decryptedResponse.getOptions().removeOscore();

            // Observe responses keep arriving under one token, so their entry is kept; any other
            // response finishes the exchange and frees it.
            if (!decryptedResponse.getOptions().hasObserve()) {
                requestSequenceNumbers.remove(response.getToken());
            }
            return decryptedResponse;
        }
        catch (OSException e) {
            throw new ComException("Decryption failed", e);
        }

    }

    void send(Message message) {
        if (message instanceof EmptyMessage) {
            doSend(message);
        } else if (message instanceof Request) {
            sendEncrypted((Request) message);
        } else {
            throw new ComException("Unhandled message type: " + message);
        }
    }

    private void doSend(Message message) {
        byte[] bytes = CoapSerializer.serialize(message);
        CoapMessageLogger.debug(LOGGER, "Sending", message, bytes);
        // Locks on the clear channel, so concurrent sends do not interleave their writes.
        synchronized (clearChannel) {
            clearChannel.write(false, bytes);
        }
    }

    private void sendEncrypted(Request request) {
        // Set flag to hint Californium to encrypt request
        request.getOptions().setOscore(new byte[0]);
        try {
            updateContextDb(request.getURI(), request.getToken());
            // The sequence number is captured before encryption and later passed to the decryptor
            // for this token's response.
            requestSequenceNumbers.put(request.getToken(), context.getSenderSeq());

            doSend(encryptor.encrypt(contextDb, request));
        } catch (OSException e) {
            throw new ComException("Encryption failed", e);
        }
    }

    private void updateContextDb(String uri, Token token) throws OSException {
        contextDb.addContext(uri, context);
        contextDb.addContext(token, context);
    }

    void close() {
        LOGGER.debug("Closing clear channel");
        clearChannel.close();
        LOGGER.debug("Clear channel closed");
    }
}
