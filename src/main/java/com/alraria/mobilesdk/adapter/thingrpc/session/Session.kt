/*
 * Wraps another session and forwards every Session operation to it unchanged, adding only a cache
 * of the last lock state seen. Callers feed each new state into updateLockStateCache, which swaps
 * it in atomically and returns the monitored fields that moved since the previous state. None of
 * the forwarded calls, open and close included, read or reset that cache.
 */
package com.alraria.mobilesdk.adapter.thingrpc.session

import com.alraria.mobilesdk.adapter.thingrpc.conversation.MonitoredStates
import com.alraria.mobilesdk.adapter.thingrpc.conversation.ThingRpcLockState
import com.assaabloy.aadcp.sdk.thingrpc.entities.AadcpObject
import com.assaabloy.aadcp.sdk.thingrpc.entities.AadcpProfile
import com.assaabloy.aadcp.sdk.thingrpc.entities.ConversationMeta
import com.assaabloy.aadcp.sdk.thingrpc.entities.DeviceIdentity
import com.assaabloy.aadcp.sdk.thingrpc.entities.Info
import com.assaabloy.aadcp.sdk.thingrpc.entities.ObjectMeta
import com.assaabloy.aadcp.sdk.thingrpc.entities.Permission
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.aadcp.sdk.thingrpc.event.EventHandler
import com.assaabloy.aadcp.sdk.thingrpc.event.Subscription
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain
import com.assaabloy.stg.android.util.ImmutableByteArray
import java.util.concurrent.atomic.AtomicReference
import com.assaabloy.aadcp.sdk.thingrpc.Session as AADCPSession

class Session(private val session: AADCPSession) : AADCPSession {

    /**
     * Starts null, so the first update has nothing to compare against; AtomicReference lets
     * updates from different threads swap values without a lock.
     */
    private val cachedLockState = AtomicReference<ThingRpcLockState?>(null)

    // Stores the new lock state and returns the monitored states that changed since the previous one
    fun updateLockStateCache(newLockState: ThingRpcLockState): List<MonitoredStates> {
        // getAndSet returns the replaced value in the same atomic step, so two concurrent updates
        // each compare against a distinct predecessor and no state is skipped; a null predecessor
        // falls through to emptyList. Example: the first call with lockState 1 returns [], and a
        // next call with lockState 0 and errorState 2 returns [LOCK_STATE, ERROR_STATE].
        return cachedLockState.getAndSet(newLockState)
            ?.getChangedStatesComparedTo(newLockState)
            ?: emptyList()
    }

    override fun addDelegation(delegationChain: SignedChain): Set<Permission> {
        return session.addDelegation(delegationChain)
    }

    override fun claim(name: String) {
        session.claim(name)
    }

    override fun claim(name: String, publicSigningKey: ByteArray) {
        session.claim(name, publicSigningKey)
    }


    override fun close() {
        session.close()
    }

    /**
     * The three call overloads differ only in whether a timeout or parameters are passed; replies
     * are not inspected here, so a lock state fetched this way reaches the cache only if the
     * caller hands it to updateLockStateCache.
     */
    override fun <T> call(
        objectName: String,
        conversation: String,
        parameters: ThingRpcSerializable,
        expected: Class<T>
    ): T =
        session.call(objectName, conversation, parameters, expected)

    override fun <T> call(
        objectName: String,
        conversation: String,
        timeout: Long,
        parameters: ThingRpcSerializable,
        expected: Class<T>
    ): T =
        session
            .call(objectName, conversation, timeout, parameters, expected)


    override fun <T> call(objectName: String, conversation: String, expected: Class<T>): T =
        session.call(objectName, conversation, expected)


    /**
     * Both event overloads pass the EventHandler straight to the wrapped session, so event
     * payloads also bypass the lock-state cache.
     */
    override fun event(
        objectName: String,
        conversation: String,
        timeout: Long,
        eventHandler: EventHandler
    ): Subscription =
        session.event(objectName, conversation, timeout, eventHandler)


    override fun event(
        objectName: String,
        conversation: String,
        eventHandler: EventHandler
    ): Subscription =
        session.event(objectName, conversation, eventHandler)


    override fun getAuthorizedConversations(objectName: String): List<String> =
        session.getAuthorizedConversations(objectName)

    override fun getClientPublicKey(): ImmutableByteArray? =
        session.getClientPublicKey()


    override fun getConversationMeta(objectName: String, conversation: String): ConversationMeta? =
        session.getConversationMeta(objectName, conversation)


    override fun getConversations(objectName: String): List<String> =
        session.getConversations(objectName)


    override fun getDeviceIdentity(isCertificateRequired: Boolean, challenge: ByteArray): DeviceIdentity =
        session.getDeviceIdentity(isCertificateRequired, challenge)


    override fun getHostPublicKey(): ImmutableByteArray? =
        session.getHostPublicKey()


    override fun getInfo(): Info = session.getInfo()


    override fun getMyPermissions(): Set<Permission> =
        session.getMyPermissions()

    /**
     * Declares SessionException for Java callers; the wrapper adds no handling, so whatever the
     * wrapped getObject throws propagates as is.
     */
    @Throws(SessionException::class)
    override fun getObject(name: String): AadcpObject? =
        session.getObject(name)

    override fun getObjectMeta(objectName: String): ObjectMeta =
        session.getObjectMeta(objectName)

    override fun getObjects(): List<AadcpObject> {
        return session.getObjects()
    }

    override fun getProfiles(): List<AadcpProfile> =
        session.getProfiles()


    override fun isOpen(): Boolean = session.isOpen()

    override fun open() {
        session.open()
    }


}
