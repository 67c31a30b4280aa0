/*
 * Runs a two-way RPC session over a ByteChannel. Callers register a MessageHandler under a fresh
 * call id and queue requests. A write thread drains the queue, puts a protocol indicator before
 * the first batch, then serializes and writes each batch. A read thread deserializes incoming
 * messages and routes them by id: id 0 goes to the event handler, and any other id goes to its
 * registered handler, which is removed once it returns true. The handler map is shared by caller
 * threads and the read thread, so every access to it locks on the map. start must be called before
 * traffic flows, and close or the end of either thread tears the whole session down.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.internal;

import com.assaabloy.stg.aadcp.thingrpc.common.BadPeer;
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;
import com.assaabloy.stg.aadcp.thingrpc.common.ProtocolIndicator;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcEmpty;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcRequest;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcThingMessage;
import com.assaabloy.stg.aadcp.thingrpc.common.ToWaitFor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This code starts two additional threads: one (readThread) for reading, one (writeThread) for
 * writing.
 */
public class ComHandler {

    /**
     * Sent once, as the field of a ProtocolIndicator placed ahead of the first batch the write
     * thread writes.
     */
    private static final String PROTOCOL_INDICATOR_THING_RPC_V1 = "TRPCv1----";
    private static final String SESSION_OBJECT_NAME = "Session";
    private static final String CLOSE_CON_NAME = "close";

    /**
     * Guards close so only the first call sends the close request and waits for its reply.
     */
    private final AtomicBoolean closeMessageSent = new AtomicBoolean(false);
    /**
     * Teardown is reached from close, the read thread and the write thread, so this flag lets only
     * the first caller run it.
     */
    private final AtomicBoolean closeHardCalled = new AtomicBoolean(false);

    /**
     * Reserved for events pushed by the peer. Request ids start at 10 and step by 2 (10, 12, 14,
     * ...), so they never collide with it.
     */
    private static final long EVENT_CID = 0;
    private long nextCid = 10;
    private volatile boolean isAlive = true;
    /**
     * Set when the read or write thread fails. sendChecking reports the cause on every later send.
     */
    private ComException readComException = null;
    private ComException writeComException = null;
    /**
     * Only the write thread reads or changes this.
     */
    private boolean hasSentProtocolIndicator = false;
    /**
     * No-op default, so the threads can call the callback even if setComCallback is never used.
     */
    private ComCallback comCallback = new ComCallback() {
        @Override
        public void wroteMessage(ThingRpcSerializable message) {
        }

        @Override
        public void readMessage(ThingRpcThingMessage message) {
        }

        @Override
        public void done() {
        }
    };

    public interface ComCallback {
        void readMessage(ThingRpcThingMessage message);

        void wroteMessage(ThingRpcSerializable message);

        void done();
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(ComHandler.class);
    private final ThingRpcDomainSerializer serializer;
    private final HashMap<Long, MessageHandler> messageHandlers;
    private final EventMessageHandler eventMessageHandler;
    private final ByteChannel channel;
    private final Thread readThread;
    private final Thread writeThread;
    private final OutQueue outQueue;

    public ComHandler(
        ByteChannel channel,
        EventMessageHandler eventMessageHandler,
        ThingRpcDomainSerializer serializer) {
        this.serializer = serializer;
        messageHandlers = new HashMap<>();
        this.eventMessageHandler = eventMessageHandler;
        this.channel = channel;

        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runReadThread();
            }
        });
        // Daemon threads do not keep the JVM running if the session is never closed.
        readThread.setName(readThread.getName() + "-ConiHandler-readThread");
        readThread.setDaemon(true);

        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runWriteThread();
            }
        });
        writeThread.setName(writeThread.getName() + "-ConiHandler-writeThread");
        writeThread.setDaemon(true);

        outQueue = new OutQueue();
    }

    /**
     * The threads read this field without locking. Setting it before start guarantees they see the
     * new value.
     */
    public void setComCallback(ComCallback comCallback) {
        this.comCallback = comCallback;
    }

    public void start() {
        readThread.start();
        writeThread.start();
    }

    /**
     * Sends Session.close with an empty argument and waits up to 1500 for any reply. A Busy
     * refusal is only logged, and teardown runs in the finally block whatever happens.
     */
    public void close() {
        if (closeMessageSent.getAndSet(true)) {
            return;
        }

        ThingRpcRequest.Builder requestBuilder = ThingRpcRequest.builder().withO(SESSION_OBJECT_NAME)
            .withC(CLOSE_CON_NAME).withZ(ThingRpcEmpty.instance());
        final ToWaitFor toWaitFor = new ToWaitFor();
        try {
            sendRequest(requestBuilder, new MessageHandler() {
                @Override
                public boolean handleMessage(ThingRpcThingMessage message) {
                    toWaitFor.reportHappened();
                    return true;
                }
            });
            toWaitFor.waitForIt(1500);
        } catch (Busy e) {
            LOGGER.debug("Busy while closing, ignoring", e);
        } finally {
            closeHard();
        }
    }

    private void closeHard() {
        if (closeHardCalled.getAndSet(true)) {
            return;
        }
        // Cleared first, so both loops stop at their next check and sendChecking rejects new
        // sends.
        isAlive = false;
        readThread.interrupt();
        writeThread.interrupt();

        // Each pending handler gets an internal "closing" message so its waiters are released.
        // Entries are not removed here.
        synchronized (messageHandlers) {
            for (Map.Entry<Long, MessageHandler> entry : messageHandlers.entrySet()) {
                entry.getValue().handleMessage(ThingRpcThingMessage.internal("closing"));
            }
        }

        // Each join is bounded to 500. An interrupt during the wait is restored on the current
        // thread, and the channel is still closed afterwards.
        try {
            writeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            readThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // A close failure is only logged, because the channel may already have been closed.
        try {
            channel.close();
        } catch (ComException e) {
            LOGGER.debug("Failed to close ByteChannel (it could be already closed)!", e);
        }
        comCallback.done();
    }

    public boolean isAlive() {
        return isAlive;
    }

    /**
     * Synchronized so that id creation and enqueue order match across callers. The handler is
     * registered before sending so that a fast reply finds it. On Busy, the registration is undone
     * and the exception rethrown.
     */
    public synchronized void sendRequest(ThingRpcRequest.Builder requestBuilder, MessageHandler messageHandler) {
        ThingRpcRequest request = requestBuilder.withI(createCid()).build();
        synchronized (messageHandlers) {
            messageHandlers.put(request.getI(), messageHandler);
        }
        try {
            send(request);
        } catch (Busy e) {
            synchronized (messageHandlers) {
                messageHandlers.remove(request.getI());
            }
            throw e;
        }
    }

    /**
     * Handlers are paired with builders by index. All entries are registered under one lock and
     * queued as a single addMultiple batch, and on Busy every one is removed.
     */
    public synchronized void sendRequests(
        List<ThingRpcRequest.Builder> messageBuilders,
        List<MessageHandler> messageHandlers) {
        int len = messageBuilders.size();
        if (len != messageHandlers.size()) {
            throw new AssertionError("size mismatch");
        }
        List<ThingRpcRequest> messages = new ArrayList<>(len);
        synchronized (this.messageHandlers) {
            for (int i = 0; i < len; i++) {
                long cid = createCid();
                ThingRpcRequest request = messageBuilders.get(i).withI(cid).build();
                messages.add(request);
                this.messageHandlers.put(cid, messageHandlers.get(i));
            }
        }
        try {
            send(messages);
        } catch (Busy e) {
            synchronized (this.messageHandlers) {
                for (ThingRpcRequest thingBusMessage : messages) {
                    this.messageHandlers.remove(thingBusMessage.getI());
                }
            }
            throw e;
        }
    }

    /**
     * Enqueues without registering a handler. A reply to this request's id would reach the read
     * loop with no handler.
     */
    public void send(ThingRpcRequest request) {
	    sendChecking();
	    outQueue.addOne(request);
    }

	private void send(List<ThingRpcRequest> requests) {
        sendChecking();
        outQueue.addMultiple(requests);
    }

    /**
     * A write failure is reported before a read failure, and either is reported before plain loss
     * of liveness.
     */
    private void sendChecking() {
        if (writeComException != null) {
            throw new ComException("write com exception", writeComException);
        }
        if (readComException != null) {
            throw new ComException("read com exception", readComException);
        }
        if (!isAlive) {
            throw new ComException("session is not alive");
        }
    }

    private void runReadThread() {
        try {
            runReadThreadReally();
        } catch (ComException e) {
            readComException = e;
            LOGGER.info("ComException: {}", e.getMessage());
            LOGGER.trace("Stacktrace: ", e);
        } finally {
            closeHard();
        }
    }

    /**
     * channel.read blocks. The interrupt check after it discards data read while closing.
     */
    private void runReadThreadReally() {
        while (isAlive) {
            byte[] serializedMessage = channel.read();
            if (Thread.currentThread().isInterrupted()) {
                LOGGER.debug("Read thread interrupted, reading will be stopped");
                break;
            }
            ThingRpcThingMessage thingBusMessage = serializer.fromBytes(serializedMessage, ThingRpcThingMessage.class);
            comCallback.readMessage(thingBusMessage);
            long i = thingBusMessage.getI();
            LOGGER.trace("runReadThreadReally: received message: i: {}, o: {}, c: {}",
                thingBusMessage.getI(),
                thingBusMessage.getO(),
                thingBusMessage.getC());

            // Events bypass the handler map entirely.
            if (i == EVENT_CID) {
                eventMessageHandler.handleFullMessage(thingBusMessage);
                continue;
            }

            MessageHandler handler;
            synchronized (messageHandlers) {
                handler = messageHandlers.get(i);
            }
            // A reply for an unknown id is thrown out of the loop, which ends reading and triggers
            // teardown.
            if (handler == null) {
                throw new BadPeer("got message from host for non-existant coni, " + i);
            }
            // A true result means no more replies are expected for this id. Otherwise the handler
            // stays registered for further messages.
            if (handler.handleMessage(thingBusMessage)) {
                synchronized (messageHandlers) {
                    messageHandlers.remove(i);
                }
            }
        }
    }

    private void runWriteThread() {
	    try {
            runWriteThreadReally();
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ComException e) {
            writeComException = e;
        } finally {
            closeHard();
        }
    }

    private void runWriteThreadReally() throws InterruptedException {
        while (isAlive) {
	        // Blocks until the queue has messages, then takes that many as one batch.
	        int messagesToTakeCount = outQueue.waitForMessages();
	        ThingRpcSerializable[] messagesTaken = outQueue.takeMany(messagesToTakeCount);

            // Only the first batch gets the indicator. The count is updated so the byte array
            // covers it: 3 queued messages become 4 written.
            if (!hasSentProtocolIndicator) {
                hasSentProtocolIndicator = true;
                messagesTaken = addProtocolIndicator(messagesTaken);
	            messagesToTakeCount = messagesTaken.length;
            }

            byte[][] messageBytes = new byte[messagesToTakeCount][];
            for (int i = 0; i < messageBytes.length; i++) {
                messageBytes[i] = serializer.toBytes(messagesTaken[i]);
            }

            // The whole batch goes out in one write call. wroteMessage is called only after the
            // write returns.
            channel.write(false, messageBytes);
            for (ThingRpcSerializable message: messagesTaken) {
                comCallback.wroteMessage(message);
            }
        }
    }

    /**
     * Builds a copy one element longer, with the indicator at index 0 and the original messages
     * shifted by one.
     */
    private ThingRpcSerializable[] addProtocolIndicator(ThingRpcSerializable[] messagesTaken) {
        ThingRpcSerializable[] messagesTakenModified = new ThingRpcSerializable[messagesTaken.length+1];
        messagesTakenModified[0] = ProtocolIndicator.builder().withA(PROTOCOL_INDICATOR_THING_RPC_V1).build();
        System.arraycopy(messagesTaken, 0, messagesTakenModified, 1, messagesTaken.length);
        return messagesTakenModified;
    }

    /**
     * Return true when this message completes the call, so its id is unregistered.
     */
    public interface MessageHandler {
        boolean handleMessage(ThingRpcThingMessage message);
    }

    /**
     * Not locked itself. Its callers, sendRequest and sendRequests, are synchronized on this
     * object, which keeps the ids unique.
     */
    private long createCid() {
        long tmp = nextCid;
        nextCid += 2;
        return tmp;
    }
}
