/*
 * Runs a client session with a remote Thing over a byte channel: the Builder gathers the channel,
 * the Thing's public key and a serializer, and the constructor wires a ComHandler whose event
 * handler publishes incoming Thing messages to a PubSub keyed by object and conversation name.
 * start() starts the ComHandler, sends one "login" call per signed chain, waits for every reply,
 * and closes the session if any step throws. Object proxies are cached by name; each call builds a
 * request, pairs it with a ClientConi and returns a CallConi that blocks until a response or a
 * Timeout. Object lists and per-object metadata are fetched once and then cached, and the object
 * accessors throw IllegalStateException before start().
 */
package com.assaabloy.stg.aadcp.thingrpc.client;

import com.assaabloy.stg.aadcp.thingrpc.client.internal.ClientConi;
import com.assaabloy.stg.aadcp.thingrpc.client.internal.ComHandler;
import com.assaabloy.stg.aadcp.thingrpc.client.internal.EventMessageHandler;
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.ConId;
import com.assaabloy.stg.aadcp.thingrpc.common.ConType;
import com.assaabloy.stg.aadcp.thingrpc.common.PubSub;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcEmpty;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcRequest;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcThingMessage;
import com.assaabloy.stg.aadcp.thingrpc.common.Util;
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetMeta;
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetObjects;
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.Login;
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.ObjectResponse;
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Simple client to communicate with a 'Thing', sending calls and
 * subscribing to events.
 * <p>
 * Create via builder:
 *
 * <pre>{@code
 * ClientSession session = ClientSession
 *     .builder(serializer)
 *     .byteChannel(channel)
 *     .thingPublicKey(thingPub)
 *     .build()
 *     .start(signedChains);
 *
 * session.getThingObject().call("helloTest").get();
 * }</pre>
 */
public class ClientSession implements Closeable {

    /**
     * Wait in milliseconds for the get methods that take no timeout; setDefaultTimeout changes it
     * per session.
     */
    public static final int FOUR_SECONDS = 4_000;

    private static final String THING_OBJECT_NAME = "Thing";
    private static final String SESSION_OBJECT_NAME = "Session";

    private final ComHandler comHandler;
    private final byte[] thingPubKey;
    private final ThingRpcDomainSerializer serializer;
    /**
     * getAndSet on this flag lets close run its body at most once, even when called from several
     * threads.
     */
    private final AtomicBoolean isClosed;
    /**
     * Keyed by object name, so each name maps to one ObjectImp and keeps that proxy's cached meta
     * response.
     */
    private final Map<String, ThingRpcObject> objects;
    private final PubSub pubSub;

    /**
     * Stays null until getObjectsInfo succeeds; if that call throws, it stays null and the next
     * getObjects call fetches again.
     */
    private GetObjects.Response objectsInfo;
    /**
     * Set by start and checked by checkStarted; when it is false, close skips comHandler.close
     * because the handler was never started.
     */
    private boolean isStarted;

    private int defaultTimeout = FOUR_SECONDS;

    /**
     * The key is copied, so later changes to the caller's array do not reach the session; the
     * "Thing" proxy is registered up front.
     */
    ClientSession(ByteChannel byteChannel, byte[] thingPublicKey, ThingRpcDomainSerializer serializer) {
        this.pubSub = new PubSub();
        this.isStarted = false;
        this.serializer = serializer;
        objects = new HashMap<>();
        objects.put(THING_OBJECT_NAME, new ObjectImp(THING_OBJECT_NAME));
        thingPubKey = Util.copy(thingPublicKey);
        isClosed = new AtomicBoolean(false);

        comHandler = new ComHandler(
                byteChannel,
                new EventMessageHandler() {
                    @Override
                    public void handleFullMessage(ThingRpcThingMessage thingMessage) {
                        // The ConId is built from the message's object (O) and conversation (C),
                        // the same pair event() subscribes under, so that event's listeners
                        // receive the payload Z.
                        final ConId conId = new ConId(thingMessage.getO(), thingMessage.getC());
                        pubSub.publish(conId, thingMessage.getZ());
                    }
                },
                serializer);

        this.objectsInfo = null;
    }

    /**
     * Change the default timeout of this session. Default value is {@link #FOUR_SECONDS}
     *
     * @see CallConi#get()
     */
    public void setDefaultTimeout(int timeout) {
        // InternalCallConi and EventConi read this field when get runs, so the change also reaches
        // conis returned earlier.
        this.defaultTimeout = timeout;
    }

    public ClientSession startWithNoDelegations() {
        return start();
    }

    public ClientSession start(SignedChain... signedChains) {
        // The ComHandler must run before any login request goes out, and isStarted must be true
        // before getObject, which checks it.
        comHandler.start();
        isStarted = true;
        try {
            final ThingRpcObject sessionObject = getObject(SESSION_OBJECT_NAME);

            // All logins are sent before any is awaited, so their round trips overlap; each get
            // throws Timeout if no reply arrives within defaultTimeout.
            final List<CallConi> conis = new ArrayList<>(signedChains.length);
            for (SignedChain chain : signedChains) {
                final CallConi loginCall = sessionObject.call("login", chain);
                conis.add(loginCall);
            }
            for (CallConi coni : conis) {
                coni.get(Login.Response.class);
            }
        } catch (RuntimeException e) {
            // isStarted is already true here, so close also closes the ComHandler before the
            // exception is rethrown.
            close();
            throw e;
        }

        return this;
    }

    public byte[] getPublicKeyOfThing() {
        return Util.copy(thingPubKey);
    }

    @Override
    public void close() {
        // getAndSet returns the previous value, so the second and later calls return at once.
        if (isClosed.getAndSet(true)) return;
        // The session is still marked closed even though the ComHandler was never started.
        if (!isStarted) return;

        comHandler.close();
    }

    /**
     * Object information is retrieved remotely once and then cached locally
     * in ClientSession.
     * <p>
     * In addition, a Thing-proxy is created for each object that is used to perform
     * actions on it. These are cached too when they are created.
     */
    public List<ThingRpcObject> getObjects() {
        checkStarted();

        // The first call sends "getObjects" to the Thing proxy and blocks for up to
        // defaultTimeout; later calls reuse the cached response.
        final List<ObjectResponse> uniqueNames = getObjectsInfo().getObjects();
        final List<ThingRpcObject> objectList = new ArrayList<>(uniqueNames.size());

        for (ObjectResponse information : uniqueNames) {
            // Each call builds a new list, but the proxies come from the shared cache, so repeated
            // calls return the same instances.
            objectList.add(getObject(information.getName()));
        }
        return objectList;
    }

    public ThingRpcObject getThingObject() {
        return getObject(THING_OBJECT_NAME);
    }

    public ThingRpcObject getObject(String objectName) {
        checkStarted();

        ThingRpcObject object = objects.get(objectName);
        // An unknown name creates and registers a proxy without asking the Thing whether that
        // object exists.
        if (null == object) {
            object = new ObjectImp(objectName);
            objects.put(objectName, object);
        }
        return object;
    }

    /**
     * Sends every entry of the MultiCall in one sendRequests call, and each entry gets its own
     * ClientConi. Index i ties together the request, its handler and the CallConi stored back into
     * the MultiCall, so the caller reads results from the MultiCall after this returns.
     */
    public void multi(MultiCall multiCall) {
        checkStarted();
        final List<ThingRpcRequest.Builder> requests = new ArrayList<>(multiCall.size());
        final List<ComHandler.MessageHandler> messageHandlers = new ArrayList<>(multiCall.size());

        for (int i = 0; i < multiCall.size(); ++i) {
            final String conName = multiCall.conName(i);
            requests.add(
                    ThingRpcRequest
                            .builder()
                            .withO(multiCall.getObjectName(i))
                            .withC(multiCall.conName(i))
                            .withZ(multiCall.getParams(i)));

            // Unlike ObjectImp.call, no ResponseHandler is passed, so results are only available
            // through the CallConi.
            final ClientConi clientConi = new ClientConi(ConType.CALL, serializer);
            messageHandlers.add(createMessageHandler(clientConi));
            multiCall.setCallConi(i, createCallConi(conName, clientConi));
        }

        comHandler.sendRequests(requests, messageHandlers);
    }

    private GetObjects.Response getObjectsInfo() {
        if (objectsInfo == null) {
            objectsInfo = getThingObject().call("getObjects")
                    .get(GetObjects.Response.class);
        }
        return objectsInfo;
    }

    public boolean isAlive() {
        return comHandler.isAlive();
    }

    private void checkStarted() {
        if (!this.isStarted) {
            throw new IllegalStateException("session not started");
        }
    }

    public ComHandler getComHandler() {
        return comHandler;
    }

    public PubSub getPubSub() {
        return pubSub;
    }

    /**
     * Proxy for one named remote object; it uses the enclosing session's comHandler, serializer,
     * pubSub and defaultTimeout.
     */
    private class ObjectImp implements ThingRpcObject {
        private final String name;
        private GetMeta.Response metaResponse;

        ObjectImp(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDoc() {
            return getMetaResponse().getDoc();
        }

        @Override
        public GetMeta.Response getMetaResponse() {
            if (metaResponse == null) {
                // The lookup returns this proxy when it is the one cached under its name, so the
                // cache and this field stay together.
                metaResponse = ClientSession.this.getObject(name)
                        .call("getMeta")
                        .get(GetMeta.Response.class);
            }
            return metaResponse;
        }

        @Override
        public CallConi call(String conversationName) {
            // A call with no argument sends ThingRpcEmpty as the parameter.
            return call(conversationName, ThingRpcEmpty.instance());
        }

        @Override
        public CallConi call(String conversationName, ThingRpcSerializable z) {
            // The null handler is passed on to the three-argument overload.
            return call(conversationName, z, null);
        }

        @Override
        public CallConi call(String conversationName, ThingRpcSerializable z, ResponseHandler responseHandler) {
            final ThingRpcRequest.Builder requestBuilder = ThingRpcRequest.builder()
                    .withO(name)
                    .withC(conversationName)
                    .withZ(z);

            final ClientConi coni = new ClientConi(ConType.CALL, responseHandler, serializer);
            // The request is sent immediately; the returned CallConi only waits for and converts
            // the reply.
            comHandler.sendRequest(requestBuilder, createMessageHandler(coni));
            return createCallConi(conversationName, coni);
        }

        @Override
        public EventConi event(String conversationName, EventHandler listener) {
            final ConId conId = new ConId(name, conversationName);
            final PubSub.Action pubSubListener = new PubSub.Action() {
                @Override
                public boolean runAction(ConId conId, Object message) {
                    listener.handleEvent(message);
                    return false;
                }
            };
            // subscribe returns the number of subscribers for this ConId; for example, the second
            // listener gets 2, so no new request is sent.
            final int subscribers = pubSub.subscribe(conId, pubSubListener);
            // only the first subscriber sends the subscribe request to the Thing
            if (subscribers > 1) {
                // Later subscribers get an EventConi whose get returns an empty array at once
                // without waiting.
                return new EventConi() {
                    @Override
                    public byte[] get() {
                        return new byte[0];
                    }

                    @Override
                    public byte[] get(long timeoutMillis) {
                        return get();
                    }
                };
            }
            final ThingRpcRequest.Builder reqBuilder = ThingRpcRequest.builder()
                    .withO(name)
                    .withC(conversationName)
                    .withZ(ThingRpcEmpty.instance());

            // The subscription request is sent as a CALL, and its reply only acknowledges it; the
            // events themselves arrive through the EventMessageHandler and pubSub.
            final ClientConi coni = new ClientConi(ConType.CALL, serializer);
            comHandler.sendRequest(reqBuilder, createMessageHandler(coni));

            return new EventConi() {

                @Override
                public byte[] get() {
                    return get(defaultTimeout);
                }

                @Override
                public byte[] get(long timeoutMillis) {
                    // The boolean from waitForResponse is ignored; hasHappened decides whether to
                    // throw Timeout.
                    coni.waitForResponse(timeoutMillis);
                    if (!coni.hasHappened()) {
                        throw new Timeout("no response from '" + conversationName + "' within " + timeoutMillis + " millis");
                    }
                    return serializer.toBytes(coni.checkAndExtractResponse());
                }
            };
        }
    }

    /**
     * Wraps a ClientConi together with the conversation name, which is used in Timeout messages;
     * the get overloads without a timeout use the session's defaultTimeout.
     */
    class InternalCallConi implements CallConi {
        private final String conversation;
        private final ClientConi coni;
        private final ThingRpcDomainSerializer serializer;

        InternalCallConi(String conversation, ClientConi clientConi, ThingRpcDomainSerializer domainSerializer) {
            this.conversation = conversation;
            this.coni = clientConi;
            this.serializer = domainSerializer;
        }

        @Override
        public byte[] get() {
            return get(defaultTimeout);
        }

        @Override
        public byte[] get(long timeoutMillis) {
            return serializer.toBytes(getResponseObject(timeoutMillis));
        }

        @Override
        public <T> T get(long timeoutMillis, Class<T> clazz) {
            // The response object is converted to clazz by the serializer rather than cast.
            return serializer.convertTo(getResponseObject(timeoutMillis), clazz);
        }

        @Override
        public <T> T get(Class<T> clazz) {
            return serializer.convertTo(getResponseObject(defaultTimeout), clazz);
        }

        @Override
        public boolean hasResponse() {
            return coni.hasHappened();
        }

        private Object getResponseObject(long timeoutMillis) {
            // A false result means the time ran out; with the defaults a login call fails with "no
            // response from 'login' within 4000 millis".
            if (!coni.waitForResponse(timeoutMillis)) {
                throw new Timeout("no response from '" + conversation + "' within " + timeoutMillis + " millis");
            }

            return coni.checkAndExtractResponse();
        }
    }

    private CallConi createCallConi(String con, ClientConi coni) {
        return new InternalCallConi(con, coni, serializer);
    }

    private ComHandler.MessageHandler createMessageHandler(final ClientConi coni) {
        return new ComHandler.MessageHandler() {
            @Override
            public boolean handleMessage(ThingRpcThingMessage inMessage) {
                coni.handleMessage(inMessage);
                // The result is true only for a single-round-trip coni that has received its
                // reply; otherwise it is false even after a message has arrived.
                final boolean isDone = coni.isSingleRoundTrip() && coni.hasHappened();
                return isDone;
            }
        };
    }

    /**
     * Create builder with given {@link ThingRpcDomainSerializer}.
     *
     * @param serializer serializer used for the session's messages
     * @return builder
     */
    public static Builder builder(ThingRpcDomainSerializer serializer) {
        return new Builder(serializer);
    }


    /**
     * Fields that are never set stay null and are passed to the constructor unchanged.
     */
    public static class Builder {
        private ByteChannel channel;
        private byte[] thingPub;
        private final ThingRpcDomainSerializer serializer;

        Builder(ThingRpcDomainSerializer serializer) {
            this.serializer = serializer;
        }

        public Builder byteChannel(ByteChannel byteChannel) {
            channel = byteChannel;
            return this;
        }

        public Builder thingPublicKey(byte[] publicKey) {
            // The key is copied here and again in the constructor, so neither later changes to the
            // caller's array nor reuse of the builder reach a built session.
            thingPub = Util.copy(publicKey);
            return this;
        }

        public ClientSession build() {
            return new ClientSession(channel, thingPub, serializer);
        }
    }
}
