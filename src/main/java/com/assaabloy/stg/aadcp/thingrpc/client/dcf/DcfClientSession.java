/*
 * Runs an EDHOC handshake over a plain byte channel as confirmable CoAP POSTs to a fixed path,
 * then wraps that same channel in an OSCORE-protected CoAP channel keyed from the handshake
 * result. Each POST writes one serialized request, reads one reply on a single-thread executor
 * bounded by the configured timeout, and checks the reply's token and code. Session state lives in
 * the repository under one fixed key, which the OSCORE step reads back. getChannel and
 * getServerPublicKey throw until handshake has set their fields.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.miot.services.dcf.edhoc.EdhocInitiator;
import com.assaabloy.miot.services.dcf.edhoc.model.Message1;
import com.assaabloy.miot.services.dcf.edhoc.model.Message3;
import com.assaabloy.miot.services.dcf.edhoc.session.DefaultSessionRepository;
import com.assaabloy.miot.services.dcf.edhoc.session.InitiatorSession;
import com.assaabloy.miot.services.dcf.edhoc.session.SessionRepository;
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout;
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.ByteArrays;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.coap.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DCF client session handling handshake and setup of secure communication channel.
 * <p>
 * The {@link #handshake()} must be called before {@link #getChannel()} is called.
 */
public class DcfClientSession {
    private static final String EDHOC_PATH = "/.well-known/edhoc";
    /**
     * The OSCORE context id is the first this-many bytes of this client's own raw public key,
     * taken from the configured certificate.
     */
    private static final int OSCORE_CONTEXT_ID_LENGTH = 8;
    /**
     * Every call to the initiator and the repository uses this one key, so a session instance
     * tracks a single EDHOC exchange.
     */
    private static final String SESSION_TOKEN = "1";
    /**
     * Placed in front of the message 1 payload; message 3 is instead prefixed with the responder's
     * connection id.
     */
    private static final byte[] CBOR_TRUE = {(byte) 0xF5};
    private static final Logger LOGGER = LoggerFactory.getLogger(DcfClientSession.class);

    private final ByteChannel clearChannel;

    private final DcfConfiguration configuration;
    private final SessionRepository<InitiatorSession> edhocSessionRepository;
    private final EdhocInitiator edhocInitiator;
    private final CoapMessageFactory coapMessageFactory;
    private final CoapChannelFactory coapChannelFactory;

    /**
     * Both stay null until handshake reaches its final steps; the getters use null to detect that.
     */
    private ByteChannel secureChannel;
    private byte[] serverPublicKey;
    /**
     * Created fresh by each handshake and shut down when it ends, so read only works while
     * handshake runs.
     */
    private ExecutorService executor;

    public DcfClientSession(ByteChannel clearChannel, DcfConfiguration configuration) {
        this.clearChannel = clearChannel;
        this.configuration = configuration;
        this.edhocSessionRepository = new DefaultSessionRepository<>();
        this.edhocInitiator = EdhocInitiatorFactory.create(configuration, edhocSessionRepository);
        this.coapMessageFactory = new CoapMessageFactory(new CoapTokenGenerator());
        this.coapChannelFactory = new CoapChannelFactory();
    }

    /**
     * Takes the collaborators from the caller instead of building defaults; the message factory
     * still wraps the given token generator.
     */
    DcfClientSession(ByteChannel clearChannel, DcfConfiguration configuration,
                     SessionRepository<InitiatorSession> edhocSessionRepository,
                     EdhocInitiator edhocInitiator,
                     CoapTokenGenerator tokenGenerator,
                     CoapChannelFactory coapChannelFactory) {
        this.clearChannel = clearChannel;
        this.configuration = configuration;
        this.edhocSessionRepository = edhocSessionRepository;
        this.edhocInitiator = edhocInitiator;
        this.coapMessageFactory = new CoapMessageFactory(tokenGenerator);
        this.coapChannelFactory = coapChannelFactory;
    }

    public void handshake() {
        executor = Executors.newSingleThreadExecutor();
        try {
            Message1 msg1 = edhocInitiator.message1(SESSION_TOKEN);
            // Kept until the end because the OSCORE context needs the initiator's id along with
            // the responder's.
            byte[] ci = msg1.getCi();

            // Send EDHOC message 1 to /.well-known/edhoc and receive EDHOC message 2
            byte[] bytesMsg2 = ByteArrays.concat(CBOR_TRUE, msg1.getPayload());
            // Timeout or ComException from post propagate out of handshake; the finally block
            // still shuts the executor.
            byte[] payloadMsg2 = post(bytesMsg2).getPayload();

            // Process EDHOC message 2
            Message3 msg3 = edhocInitiator.message3(SESSION_TOKEN, payloadMsg2);
            byte[] cr = msg3.getCr();

            // Send EDHOC message 3 to /.well-known/edhoc
            byte[] bytesMsg3 = ByteArrays.concat(cr, msg3.getPayload());
            // The response payload is not used
            post(bytesMsg3);

            // Retrieve OSCORE secret and salt after successful handshake
            InitiatorSession session = edhocSessionRepository.get(SESSION_TOKEN);
            // The repository holds the session under the same key, so secret and salt are read
            // only after message 3 has been processed.
            OscoreContextFactory oscoreContextFactory = new OscoreContextFactory(session.getSecret(), session.getSalt(), ci, cr,
                    oscoreContextId());

            // Establish secure channel
            OscoreChannel oscoreChannel = new OscoreChannel(clearChannel, oscoreContextFactory);
            // Layers the CoAP channel over OSCORE over the clear channel, reusing the message
            // factory and its token generator.
            secureChannel = coapChannelFactory.create(oscoreChannel, coapMessageFactory,
                    configuration.getResponseTimeoutS(), configuration.suppressNonTrpcResponses());
            serverPublicKey = CertificateUtils.rawPublicKey(msg3.getDeviceCertificate());

        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by the blocking wait before converting to an
            // unchecked exception.
            Thread.currentThread().interrupt();
            LOGGER.debug("Handshake interrupted");
            throw new ComException("Handshake interrupted", e);
        } finally {
            // shutdownNow tries to interrupt a Reader still blocked after a timeout so the thread
            // is not left waiting.
            executor.shutdownNow();
        }
    }


    private Response post(byte[] payload) throws InterruptedException {
        Request request = coapMessageFactory.createPostRequest(EDHOC_PATH, payload, -1, CoAP.Type.CON);
        clearChannel.write(false, CoapSerializer.serialize(request));
        // The reply is read and decoded before validation; a mismatched token means it does not
        // answer this request.
        Response response = (Response) CoapSerializer.deserialize(read());
        validateResponse(response, request.getToken());
        return response;
    }

    private byte[] read() throws InterruptedException {
        int responseTimeoutS = configuration.getResponseTimeoutS();
        try {
            // Future.get bounds the blocking read: with a 5 second timeout, no data after 5
            // seconds raises Timeout while the task may keep running.
            return executor
                    .submit(new Reader())
                    .get(responseTimeoutS, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw new ComException("Read failed", e);
        } catch (TimeoutException e) {
            throw new Timeout("No response within " + responseTimeoutS + " seconds", e);
        }
    }

    private void validateResponse(Response response, Token expectedToken) {
        // The token is checked before the code, so a stray reply is reported as a token mismatch
        // whatever its code.
        if (!response.getToken().equals(expectedToken)) {
            throw new ComException("EDHOC failed: received unexpected CoAP token. Response: " + response);
        }
        // The responder must answer each EDHOC POST with CHANGED; any other code, including
        // success codes, fails the handshake.
        if (response.getCode() != CoAP.ResponseCode.CHANGED) {
            throw new ComException("EDHOC failed: received unexpected CoAP response code. Response: " + response);
        }
    }

    private byte[] oscoreContextId() {
        return ByteArrays.range(CertificateUtils.rawPublicKey(configuration.certificate()), 0, OSCORE_CONTEXT_ID_LENGTH);
    }

    public ByteChannel getChannel() {
        if (secureChannel == null) {
            throw new IllegalStateException("handshake() must be called before getChannel()");
        }
        return secureChannel;
    }

    public byte[] getServerPublicKey() {
        if (serverPublicKey == null) {
            throw new IllegalStateException("handshake() must be called before getServerPublicKey()");
        }
        // Returns a copy so callers cannot change the stored key.
        return serverPublicKey.clone();
    }

    /**
     * Wraps the blocking clear-channel read so read can put a time limit on it.
     */
    private final class Reader implements Callable<byte[]> {
        @Override
        public byte[] call() {
            return clearChannel.read();
        }
    }
}
