/*
 * Turns byte-array reads and writes into CoAP messages over an OSCORE channel, using an observe
 * registration on the trpc resource for incoming data. The constructor starts one background
 * thread that loops on receiving messages, then registers the observe request. That thread must
 * already run, because the registration blocks on the responses queue that the thread fills. The
 * thread drops duplicate responses by message ID and passes notifications that carry a payload to
 * read(). Other responses go either to the waiting request or, when suppressNonTrpcResponses is
 * set, to echo-challenge handling through asyncRequests. A receive failure is stored in
 * readException and rethrown by whichever caller is waiting.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.stg.aadcp.thingrpc.client.Timeout;
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.Message;
import org.eclipse.californium.core.coap.NoResponseOption;
import org.eclipse.californium.core.coap.Option;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.coap.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages CoAP observe registration/cancellation, re-sending with echo challenge and acknowledgements.
 * Provides an abstraction of the CoAP messaging to users.
 */
class CoapChannel implements ByteChannel {

	/**
	 * How often an empty wait wakes to check readException, so a receive failure surfaces within
	 * about this many milliseconds instead of only at the deadline.
	 */
	private static final int READ_ERROR_CHECK_INTERVAL_MS = 100;
	private static final String TRPC_PATH = "/trpc";

	private static final Logger LOGGER = LoggerFactory.getLogger(CoapChannel.class);
	/**
	 * Set on outgoing requests when suppressNonTrpcResponses is true, so the Thing is asked not to
	 * answer them and callers never wait.
	 */
	private static final NoResponseOption SUPPRESS_ALL = new NoResponseOption(26);

	private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
	private final BlockingQueue<Response> notifications = new LinkedBlockingQueue<>();
	/**
	 * Payloads of requests sent without waiting, keyed by token, so an echo challenge that arrives
	 * later can be answered by resending the same payload.
	 */
	private final ConcurrentHashMap<Token, byte[]> asyncRequests = new ConcurrentHashMap<>();
	/**
	 * Message IDs already handled, so a retransmitted response is acknowledged again but not
	 * queued twice.
	 */
	private final CoapMessageIdCache receivedMessageIds = new CoapMessageIdCache(100);
	private final CBORSerializer cborSerializer = CBORSerializer.instance();
	/**
	 * Runs only the receive loop; closeChannel stops it with shutdownNow, which interrupts the
	 * thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Set when the receive loop ends with a ComException; after that every wait throws it instead
	 * of polling.
	 */
	private final AtomicReference<ComException> readException = new AtomicReference<>();

	private final OscoreChannel oscoreChannel;
	private final CoapMessageFactory messageFactory;
	private final int responseTimeoutS;
	private final boolean suppressNonTrpcResponses;
	private final Token observeToken;

	CoapChannel(OscoreChannel oscoreChannel, CoapMessageFactory messageFactory,
				int responseTimeoutS, boolean suppressNonTrpcResponses) {
		this.oscoreChannel = oscoreChannel;
		this.messageFactory = messageFactory;
		this.responseTimeoutS = responseTimeoutS;
		this.suppressNonTrpcResponses = suppressNonTrpcResponses;
		startReceiving();
		observeToken = startObserving();
	}

	private void startReceiving() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					receive();
				} catch (ComException e) {
					readException.set(e);
				}
			}
		});
	}

	/**
	 * The loop ends only on interrupt or when receive or processing throws; interruption is
	 * checked after receive returns, so a message that arrives during shutdown is discarded.
	 */
	private void receive() {
		while (true) {
			Message message = oscoreChannel.receive();
			if (Thread.currentThread().isInterrupted()) {
				LOGGER.debug("Receive thread interrupted");
				return;
			} else if (message.getType() == CoAP.Type.ACK) {
				CoapMessageLogger.debug(LOGGER, "Received acknowledgement", message);
			} else if (message instanceof Response) {
				processResponse((Response) message);
			} else {
				CoapMessageLogger.warn(LOGGER, "Received unsupported message", message);
			}
		}
	}

	private void processResponse(Response response) {
		if (receivedMessageIds.contains(response.getMID())) {
			CoapMessageLogger.debug(LOGGER, "Dropping duplicate message", response);
		} else {
			receivedMessageIds.add(response.getMID());
			// A notification with an empty payload counts as a plain response, so it can answer a
			// waiting request such as the observe registration.
			if (response.isNotification() && response.getPayloadSize() > 0) {
				CoapMessageLogger.debug(LOGGER, "Received notification", response);
				notifications.add(response);
			} else {
				CoapMessageLogger.debug(LOGGER, "Received response", response);
				// With suppression on, non-notification responses are never queued, because no
				// caller waits for them; they are only checked for echo challenges.
				if (suppressNonTrpcResponses && !response.isNotification()) {
					processAsyncResponse(response);
				} else {
					responses.add(response);
				}
			}
		}

		// The acknowledgement is also sent for duplicates, because a retransmission means the
		// earlier acknowledgement may not have arrived.
		if (response.isConfirmable()) {
			sendAck(response.getMID());
		}
	}

	private void processAsyncResponse(Response response) {
		// The entry is removed before the check, so it is dropped whatever the response is; a
		// response for an unknown token that is not a challenge is ignored.
		byte[] requestPayload = asyncRequests.remove(response.getToken());
		if (isNotAuthorizedResponseWithEchoOption(response)) {
			if (requestPayload == null) {
				// Thrown on the receive thread, so it ends the receive loop and is stored in
				// readException.
				throw new ComException("Received echo challenge for unknown request; token: " + response.getToken());
			} else {
				addEchOptionAndSend(response, messageFactory.createPostRequest(TRPC_PATH, requestPayload), Deadline.none());
			}
		}
	}

	private void sendAck(int messageId) {
		send(messageFactory.createAckRequest(TRPC_PATH, messageId));
	}

	private void send(Message message) {
		CoapMessageLogger.debug(LOGGER, "Sending", message);
		oscoreChannel.send(message);
	}

	private Token startObserving() {
		Request observeRequest = messageFactory.createStartObserveRequest(TRPC_PATH);
		Token token = observeRequest.getToken();
		send(observeRequest);
		// A null response means the wait was interrupted, and the original token is kept.
		Response response = waitForResponse(token, Deadline.secondsFromNow(responseTimeoutS));
		if (response != null) {
			if (isNotAuthorizedResponseWithEchoOption(response)) {
				Request retryRequest = messageFactory.createStartObserveRequest(TRPC_PATH);
				addEchOptionAndSend(response, retryRequest,
					Deadline.secondsFromNow(responseTimeoutS));
				// The token of the accepted retry is kept, so that stopObserving later cancels the
				// registration that actually succeeded.
				token = retryRequest.getToken();
			} else if (response.isError()) {
				throwComException(response);
			}
		}
		return token;
	}

	private boolean isNotAuthorizedResponseWithEchoOption(Response response) {
		Option option = (response != null && response.getCode() == CoAP.ResponseCode.UNAUTHORIZED)
			? findEchoOption(response.getOptions().asSortedList()) : null;
		return option != null;
	}

	private void addEchOptionAndSend(Response response, Request request, Deadline deadline) {
		Option echoOption = findEchoOption(response.getOptions().asSortedList());
		if (echoOption != null) {
			LOGGER.debug("Received response that is UNAUTHORIZED and has ECHO challenge."
				+ "Re-sending original request with an ECHO challenge added.");
			// The echo option object from the challenge is added unchanged, and the request
			// carries a fresh token from the factory.
			request.getOptions().addOption(echoOption);
			if (suppressNonTrpcResponses) {
				request.getOptions().setNoResponse(SUPPRESS_ALL);
				asyncRequests.put(request.getToken(), request.getPayload());
				send(request);
			} else {
				send(request);
				waitForSuccessResponse(request.getToken(), deadline);
			}
		}
	}

	private void waitForSuccessResponse(Token expectedToken, Deadline deadline) {
		Response response = waitForResponse(expectedToken, deadline);
		if (response != null && response.isError()) {
			throwComException(response);
		}
	}

	private Response waitForResponse(Token expectedToken, Deadline deadline) {
		try {
			Response response = waitForResponse(responses, deadline);
			// All responses share one queue, so a response for another token is treated as an
			// error rather than skipped.
			if (!response.getToken().equals(expectedToken)) {
				throw new ComException("Expected token " + expectedToken + "; received: " + response.getToken());
			} else {
				return response;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			LOGGER.debug("Interrupted while waiting for response");
			return null;
		}
	}

	private Response waitForResponse(BlockingQueue<Response> responseQueue, Deadline deadline)
		throws InterruptedException {
		// readException is checked before each poll, so a failed receive thread stops all waits.
		while (readException.get() == null) {
			Response response = responseQueue.poll(READ_ERROR_CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
			if (response != null) {
				return response;
			} else if (deadline.hasPassed()) {
				throw new Timeout("No response within " + deadline);
			}
		}
		throw readException.get();
	}

	@Override
	public byte[] read() {
		try {
			// Blocks until a notification with a payload arrives; on interrupt it returns an empty
			// array.
			Response response = waitForResponse(notifications, Deadline.none());
			return response.getPayload();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			LOGGER.debug("Read thread interrupted");
			return new byte[0];
		}
	}

	@Override
	public void write(boolean last, byte[]... bytes) {
		// All fragments are CBOR-encoded together as one list and sent as a single POST.
		byte[] requestPayload = createPayload(bytes);
		Request postRequest = messageFactory.createPostRequest(TRPC_PATH, requestPayload);

		// Fire and forget: the token and payload are recorded so that processAsyncResponse can
		// answer an echo challenge.
		if (suppressNonTrpcResponses) {
			postRequest.getOptions().setNoResponse(SUPPRESS_ALL);
			asyncRequests.put(postRequest.getToken(), requestPayload);
			send(postRequest);
		} else {
			send(postRequest);
			Response response = waitForResponse(postRequest.getToken(), Deadline.none());

			// A null response means the wait was interrupted, so nothing more is checked.
			if (response != null) {
				if (isNotAuthorizedResponseWithEchoOption(response)) {
					addEchOptionAndSend(response, messageFactory.createPostRequest(TRPC_PATH, requestPayload),
						Deadline.none());
				} else if (response.isError()) {
					throwComException(response);
				}
			}
		}
	}

	private byte[] createPayload(byte[]... binaries) {
		return cborSerializer.toBytes(Arrays.asList(binaries));
	}

	@Override
	public void close() {
		LOGGER.debug("Closing channel");
		try {
			// The finally block closes the OSCORE channel and stops the thread even when the
			// cancel request fails or times out.
			stopObserving();
		} finally {
			closeChannel();
		}
		LOGGER.debug("Channel closed");
	}

	private void stopObserving() {
		LOGGER.debug("Stopping observe");
		Request cancelObserveRequest = messageFactory.createStopObserveRequest(TRPC_PATH, observeToken);
		if (suppressNonTrpcResponses) {
			cancelObserveRequest.getOptions().setNoResponse(SUPPRESS_ALL);
			// An empty payload is recorded so that the response to the cancel request is matched
			// by its token.
			asyncRequests.put(cancelObserveRequest.getToken(), new byte[0]);
			send(cancelObserveRequest);
			LOGGER.debug("Observe stopped (not waiting for response)");
		} else {
			send(cancelObserveRequest);
			Deadline deadline = Deadline.secondsFromNow(responseTimeoutS);
			waitForSuccessResponse(cancelObserveRequest.getToken(), deadline);
			LOGGER.debug("Observe stopped");
		}
	}

	private void closeChannel() {
		try {
			LOGGER.debug("Closing OSCORE channel");
			oscoreChannel.close();
			LOGGER.debug("OSCORE channel closed");
		} finally {
			// Runs even if closing the OSCORE channel throws, so the receive thread is always
			// interrupted.
			executor.shutdownNow();
		}
	}

	private Option findEchoOption(List<Option> options) {
		for (Option option : options) {
			// 252 is the ECHO option number
			if (option.getNumber() == 252) {
				return option;
			}
		}
		return null;
	}

	private void throwComException(Response response) {
		throw new ComException("Received error response code: " + response.getCode());
	}
}
