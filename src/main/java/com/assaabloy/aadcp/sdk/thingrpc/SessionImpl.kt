/*
 * Manages one RPC session with a device over a byte channel and turns every request and event
 * subscription into calls on a ClientSession. open() must run first: it builds the ClientSession
 * through the factory and starts it with or without delegation chains. Every typed query ends in
 * the five-argument call(), which needs a live session, sends the conversation to the named
 * object, and waits for a typed reply. Failures become SessionException, using the client's error
 * factory before the default one. Event handlers live in a shared register, and each incoming
 * event is routed through that register, so removing a handler stops delivery.
 */
package com.assaabloy.aadcp.sdk.thingrpc

import com.assaabloy.aadcp.sdk.common.logger.asLog
import com.assaabloy.aadcp.sdk.common.logger.logError
import com.assaabloy.aadcp.sdk.common.logger.logInfo
import com.assaabloy.aadcp.sdk.common.logger.logVerbose
import com.assaabloy.aadcp.sdk.thingrpc.cache.DefaultRpcCache
import com.assaabloy.aadcp.sdk.thingrpc.cache.RpcCache
import com.assaabloy.aadcp.sdk.thingrpc.entities.AadcpObject
import com.assaabloy.aadcp.sdk.thingrpc.entities.AadcpProfile
import com.assaabloy.aadcp.sdk.thingrpc.entities.ConversationMeta
import com.assaabloy.aadcp.sdk.thingrpc.entities.DeviceIdentity
import com.assaabloy.aadcp.sdk.thingrpc.entities.Info
import com.assaabloy.aadcp.sdk.thingrpc.entities.ObjectMeta
import com.assaabloy.aadcp.sdk.thingrpc.entities.Permission
import com.assaabloy.aadcp.sdk.thingrpc.error.DefaultErrorTypeFactory
import com.assaabloy.aadcp.sdk.thingrpc.error.ErrorTypeFactory
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionError
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.aadcp.sdk.thingrpc.error.UnknownSessionError
import com.assaabloy.aadcp.sdk.thingrpc.event.DefaultEventHandlerRegister
import com.assaabloy.aadcp.sdk.thingrpc.event.EventHandler
import com.assaabloy.aadcp.sdk.thingrpc.event.EventHandlerRegister
import com.assaabloy.aadcp.sdk.thingrpc.event.Subscription
import com.assaabloy.aadcp.sdk.thingrpc.util.isOpen
import com.assaabloy.aadcp.sdk.thingrpc.util.toPermission
import com.assaabloy.stg.aadcp.thingrpc.client.ClientSession
import com.assaabloy.stg.aadcp.thingrpc.client.ReqException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcEmpty
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.Claim
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetConMeta
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetDeviceIdentity
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetInfo
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetMeta
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetMyPermissions
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetObjects
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetProfiles
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.Login
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain
import com.assaabloy.stg.android.util.ImmutableByteArray
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Runs [whenOpen] only when client session exists and it is alive
 */
inline internal fun <T> ClientSession?.whenOpen(whenOpen: (session: ClientSession) -> T): T {
    // A null or dead session throws SESSION_NOT_OPEN, so the block only ever receives a live,
    // non-null session.
    if (this == null || !this.isAlive) {
        throw SessionException(SessionError.SESSION_NOT_OPEN)
    }
    return whenOpen(this)
}

// Mapping that tries to map ThingRpc Error codes/Serializable error to Session Server error
internal fun Exception.toSessionException(objectName: String, conversation: String, errorTypeFactories: Set<ErrorTypeFactory>): SessionException {
    return when (this) {
        is ReqException -> {

            // Factories are tried in set order and the first non-null type wins; that type is
            // appended to the message. If no factory matches, the raw type is wrapped in
            // UnknownSessionError.
            errorTypeFactories.firstNotNullOfOrNull { errorTypeFactory ->
                errorTypeFactory.parseType(objectName, conversation, type)?.let { errorType ->
                    SessionException(errorType, message + type)
                }
            } ?: SessionException(UnknownSessionError(type), message)

        }
        is Timeout -> SessionException(SessionError.TIMEOUT)
        else -> {
            // Any other exception becomes an unknown error, and a null message is replaced by an
            // empty one.
            SessionException(UnknownSessionError(message ?: ""), message)
        }
    }
}

class SessionImpl constructor(
    private val byteChannel: ByteChannel,
    private val serializer: ThingRpcDomainSerializer,
    private val delegationChains: List<SignedChain>,
    hostPublicKey: ByteArray,
    clientPublicKey: ByteArray,
    errorTypeFactory: ErrorTypeFactory,
    private val clientSessionFactory: ClientSessionFactory,
    internal val eventHandlers: EventHandlerRegister,
    private val callTimeout: Long,
    private val cache: RpcCache
) : Session {

    /**
     * Volatile so that isOpen, call and close on other threads see the session assigned by open().
     * Each successful reopen replaces it.
     */
    @Volatile
    private var clientSession: ClientSession? = null

    // Error type factories passed by the client, followed by the default one
    internal val errorTypeFactories = setOf(
        errorTypeFactory, DefaultErrorTypeFactory
    )

    /**
     * The spread operator passes a copy of the caller's array, so changing hostPublicKey
     * afterwards does not affect this key.
     */
    private val hostKey: ImmutableByteArray = ImmutableByteArray(*hostPublicKey)

    private val clientKey: ImmutableByteArray = ImmutableByteArray(*clientPublicKey)

    override fun getHostPublicKey(): ImmutableByteArray = hostKey

    override fun getClientPublicKey(): ImmutableByteArray = clientKey

    /**
     * Convenience constructor that supplies the default session factory, a fresh event register
     * and a fresh cache.
     */
    constructor(
        byteChannel: ByteChannel,
        serializer: ThingRpcDomainSerializer,
        delegationChains: List<SignedChain>,
        hostPublicKey: ByteArray,
        clientPublicKey: ByteArray,
        errorTypeFactory: ErrorTypeFactory,
        callTimeout: Long
    ) : this(
        byteChannel,
        serializer,
        delegationChains,
        hostPublicKey,
        clientPublicKey,
        errorTypeFactory,
        DefaultClientSessionFactory,
        DefaultEventHandlerRegister(),
        callTimeout,
        DefaultRpcCache()
    )

    /**
     * A session that was never created counts as closed.
     */
    override fun isOpen(): Boolean =
        clientSession?.isAlive()?: false

    override fun open() {
        // A new session is built only when the current one is not open, so calling open() twice
        // keeps the live session.
        if (!clientSession.isOpen()) {
            // The new session is stored before it is started, so a failed start still leaves it in
            // clientSession, and it is then closed below.
            clientSession = clientSessionFactory.createClientSession(byteChannel, hostKey.getRaw(), serializer)
            try {
                // Any chains are passed as varargs to start(); an empty list uses the
                // no-delegation start instead.
                if (delegationChains.isNotEmpty()) {
                    clientSession?.start(*delegationChains.toTypedArray())
                } else {
                    clientSession?.startWithNoDelegations()
                }
            } catch (e: Exception) {
                logError { "Failed to open session ${e.asLog()}" }
                // The half-started session is closed before the error is rethrown as
                // OPEN_SESSION_FAILED with the original message.
                clientSession?.close()
                throw SessionException(SessionError.OPEN_SESSION_FAILED, e.message)
            }
        }
    }

    /**
     * Sends the chain to the Session object's login conversation and returns the granted
     * permissions as a set, so duplicates collapse.
     */
    override fun addDelegation(delegationChain: SignedChain): Set<Permission> {
        cache.invalidate("Session", "getMyPermissions")
        val loginResponse = this.call(
            objectName = "Session",
            conversation = "login",
            parameters = delegationChain,
            expected = Login.Response::class.java
        )
        return loginResponse.permissions.map{ it.toPermission() }.toSet()
    }

    override fun getInfo(): Info {
        return this.cachedCall(
            objectName = "Thing",
            conversation = "getInfo",
            expected = GetInfo.Response::class.java
        ).let { response ->
            Info.fromGetInfoResponse(response)
        }
    }

    /**
     * Uses a fixed timeout of 10000 instead of callTimeout. The request carries the certificate
     * flag and the challenge bytes.
     */
    override fun getDeviceIdentity(isCertificateRequired: Boolean, challenge: ByteArray): DeviceIdentity {
        return this.cachedCall(
            objectName = "Thing",
            conversation = "getDeviceIdentity",
            expected = GetDeviceIdentity.Response::class.java,
            timeout = 10000L,
            parameters = GetDeviceIdentity.Request.builder().cert(isCertificateRequired).n(challenge).build()
        ).let { response ->
            DeviceIdentity.fromGetDeviceIdentityResponse(response)
        }
    }

    override fun getProfiles(): List<AadcpProfile> {
        return this.cachedCall(
            objectName = "Thing",
            conversation = "getProfiles",
            expected = GetProfiles.Response::class.java
        ).profiles.map {
            AadcpProfile.fromGetProfile(it)
        }
    }

    /**
     * Claims the device using this session's own client public key.
     */
    override fun claim(name: String) {
        claim(name, clientKey.getRaw())
    }

    /**
     * The request is stamped with the local clock at the moment of the call.
     */
    override fun claim(name: String, publicSigningKey: ByteArray) {
        cache.invalidate("Session", "getMyPermissions")
        cache.invalidate("Thing", "getInfo")
        this.call(
            objectName = "Thing",
            conversation = "claim",
            expected = Claim.Response::class.java,
            parameters = Claim.Request.builder()
                .name(name)
                .pub(publicSigningKey)
                .time(System.currentTimeMillis())
                .build()
        )
    }

    override fun getMyPermissions(): Set<Permission> {
        return this.cachedCall(
            objectName = "Session",
            conversation = "getMyPermissions",
            expected = GetMyPermissions.Response::class.java
        ).permissions.map{ it.toPermission() }.toSet()
    }

    override fun getObject(name: String): AadcpObject {
        // Fetches the whole object list on every lookup and returns the first entry with a
        // matching name; if none matches, it throws NO_SUCH_OBJECT.
        return getObjects().firstOrNull { aadcpObject -> aadcpObject.name == name} ?: throw SessionException(SessionError.NO_SUCH_OBJECT)
    }

    override fun getObjects(): List<AadcpObject> =
        this.cachedCall(
            objectName = "Thing",
            conversation = "getObjects",
            expected = GetObjects.Response::class.java
        ).objects.map{ AadcpObject.from(name = it.name, types = it.types) }

    override fun getObjectMeta(objectName: String): ObjectMeta =
        this.cachedCall(
            objectName = objectName,
            conversation = "getMeta",
            expected = GetMeta.Response::class.java
        ).let { response ->
            ObjectMeta.fromGetMetaResponse(response)
        }

    override fun getConversations(objectName: String): List<String> =
        this.getObjectMeta(objectName).conversations

    /**
     * Makes one getConMeta request per conversation and keeps a conversation when it shares at
     * least one permission with the caller. Example: a needs {X}, b needs {Y}, and the caller
     * holds {X}, so the result is [a]. A conversation with an empty permission list is never kept.
     */
    override fun getAuthorizedConversations(objectName: String): List<String> {
        val myPermissions = this.getMyPermissions()
        return this.getConversations(objectName)
            .map{ name -> this.getConversationMeta(objectName, name) }
            .filter { conversationMeta -> conversationMeta.permissions.any { myPermissions.contains(it)  } }
            .map{ it.name }
    }

    override fun getConversationMeta(objectName: String, conversation: String): ConversationMeta =
        this.cachedCall(
            objectName = objectName,
            conversation = "getConMeta",
            expected = GetConMeta.Response::class.java,
            parameters = GetConMeta.Request.builder().name(conversation).build()
        ).let { response ->
            ConversationMeta.fromConMetaResponse(response)
        }

    /**
     * Sends an empty parameter object and uses the session-wide callTimeout.
     */
    override fun <T> call(objectName: String, conversation: String, expected: Class<T>): T = call(
        objectName = objectName,
        conversation = conversation,
        timeout = callTimeout,
        parameters = ThingRpcEmpty.instance(),
        expected = expected
    )

    override fun <T> call(
        objectName: String,
        conversation: String,
        parameters: ThingRpcSerializable,
        expected: Class<T>
    ): T = call(
        objectName = objectName,
        conversation = conversation,
        timeout = callTimeout,
        parameters = parameters,
        expected = expected
    )

    /**
     * Fills in callTimeout and empty parameters when the caller leaves them out, then forwards
     * everything to call().
     */
    private fun <T> cachedCall(
        objectName: String,
        conversation: String,
        expected: Class<T>,
        timeout: Long = callTimeout,
        parameters: ThingRpcSerializable = ThingRpcEmpty.instance()
    ): T {
        return call(
            objectName = objectName,
            conversation = conversation,
            timeout = timeout,
            parameters = parameters,
            expected = expected
        )
    }

    override fun <T> call(
        objectName: String,
        conversation: String,
        timeout: Long,
        parameters: ThingRpcSerializable,
        expected: Class<T>
    ): T {
        logInfo { "CALL: Conversation: $conversation, parameters: ${parameters.javaClass.name}, expected: ${expected.name}" }
        // A new ObjectMapper serialises the parameters for the verbose log on each call.
        logVerbose { "CALL: Conversation: $conversation, parameters: ${ObjectMapper().writeValueAsString(parameters)}" }

        // whenOpen throws outside the try block, so SESSION_NOT_OPEN reaches the caller unmapped
        // and unlogged here.
        return clientSession.whenOpen{
            try {
                // Blocks for at most the given timeout and decodes the reply into the expected
                // class.
                it.getObject(objectName).call(conversation, parameters).get(timeout, expected)
            } catch (e: Exception) {
                logError { "Call failed. ObjectName: $objectName, conversation: $conversation, error ${e.asLog()}" }
                throw e.toSessionException(objectName, conversation, errorTypeFactories)
            }
        }
    }

    override fun event(objectName: String, conversation: String, eventHandler: EventHandler): Subscription = event(
        objectName = objectName,
        conversation = conversation,
        timeout = callTimeout,
        eventHandler = eventHandler
    )

    override fun event(
        objectName: String,
        conversation: String,
        timeout: Long,
        eventHandler: EventHandler
    ): Subscription = clientSession.whenOpen { session ->
        try {
            // Looks the object up in the session's own object list; a missing name throws
            // NO_SUCH_OBJECT, which the catch below rethrows unchanged.
            val thingObject = session.objects
                .firstOrNull { it.name == objectName }
                ?: throw SessionException(SessionError.NO_SUCH_OBJECT)
            // The callback looks up the handler in the register on each event, so after unregister
            // the lookup yields null and the event is dropped. Events that arrive before the
            // register call below are handled the same way.
            thingObject.event(conversation) { objectEvent ->
                eventHandlers.getRegisteredEventHandler(eventHandler)?.handleEvent(objectEvent)
            }.get(timeout)
            // The handler is registered only after the subscription reply has arrived within the
            // timeout.
            eventHandlers.register(eventHandler)
            // unsubscribe() only removes the handler from the register; the code here sends
            // nothing to the device.
            object : Subscription {
                override fun unsubscribe() {
                    eventHandlers.unregister(eventHandler)
                }
            }
        } catch (e: Exception) {
            logError { "Event failed. ObjectName: $objectName, conversation: $conversation.${e.asLog()}" }
            // Unregistering on failure means a failed subscription leaves no handler behind in the
            // register.
            eventHandlers.unregister(eventHandler)
            // A SessionException is rethrown as it is; any other exception is mapped through the
            // error factories.
            throw (e as? SessionException) ?: e.toSessionException(objectName, conversation, errorTypeFactories)
        }
    }

    override fun close() {
        // Only a session that is open is closed, so close() on an unopened or already closed
        // session does nothing.
        if (clientSession.isOpen()) {
            clientSession?.close()
        }
    }
}
