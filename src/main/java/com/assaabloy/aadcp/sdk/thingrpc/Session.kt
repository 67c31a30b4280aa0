package com.assaabloy.aadcp.sdk.thingrpc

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

/**
 * Client side of one connection to a remote Thing. Per the event docs, a closed session makes
 * calls throw SessionException.
 */
interface Session{

    /**
     *  Connects to the remote Thing.
     */
    fun open()

    /**
     * Disconnects from the Thing connected by open().
     */
    fun close()


    /**
     * Looks up a single object by name. It can return null as well as throw.
     */
    @Throws(SessionException::class)
    fun getObject(name: String): AadcpObject?

    fun getProfiles(): List<AadcpProfile>

    fun getObjects(): List<AadcpObject>

    fun getInfo(): Info

    fun getClientPublicKey(): ImmutableByteArray?

    fun getHostPublicKey(): ImmutableByteArray?

    fun isOpen(): Boolean

    /**
     * Claim the ownership of the device. Struct Thing can be claimed only once.
     *
     * @param name name of the owner
     * @exception can throw {@link AadcpSecurityExceptionReason#HOST_ALREADY_CLAIMED}.
     */
    fun claim(name: String)

    /**
     * Claim the ownership of the device. Struct Thing can be claimed only once.
     *
     * @param name             name of the owner
     * @param publicSigningKey owner's ED25519 public key
     * @exception @AadcpSecurityException with reason code {@link AadcpSecurityExceptionReason#HOST_ALREADY_CLAIMED}.
     */
    fun claim(name: String, publicSigningKey: ByteArray)

    /**
     * Add the delegation chain to the host. The Struct devices can through the delegation chains give
     * permissions to others to use the device.
     *
     * @param delegationChain the delegation chain. First entry of the list contains client public key
     *                        last element contains delegator public key.
     * @return the set of [Permission]s.
     * Remarks: The actual structures of the resources is managed by the ThingRpc APIs. Determining whether these
     * chains are valid and what permissions in includes is handled by the ThingRpc APIs on the Host.
     * @see SignedChain
     * @exception can throw {@link AadcpSecurityExceptionReason#DELEGATION_REJECTED}
     */
    fun addDelegation(delegationChain: SignedChain): Set<Permission>

    /**
     * Extracts the permissions this client has on Host
     *
     * @return permissions this client has.
     */
    fun getMyPermissions(): Set<Permission>

    /**
     * Create a new subscription to the conversation.
     *
     * @param objectName
     * @param conversation
     * @param timeout
     * @param eventHandler
     * @throws SessionException in case session is closed and not open.
     */
    fun event(objectName: String, conversation: String, timeout: Long, eventHandler: EventHandler): Subscription

    /**
     * Same as the event variant with a timeout, but no timeout value is passed.
     */
    fun event(objectName: String, conversation: String, eventHandler: EventHandler): Subscription



    /**
     * Executes call without parameters
     *
     * @param objectName
     * @param conversation
     * @exception timeout in case session didn't receive response for call
     */
    fun <T> call(objectName: String, conversation: String, expected:Class<T>): T

    /**
     * Executes call with parameters
     *
     * @param objectName
     * @param conversation
     * @param parameters
     * @exception timeout in case session didn't receive response for the call.
     */
    fun <T> call(objectName: String, conversation: String, parameters: ThingRpcSerializable, expected:Class<T>): T

    /**
     * Like the call with parameters, but the caller passes the timeout directly.
     */
    fun <T> call(objectName: String, conversation: String, timeout: Long, parameters: ThingRpcSerializable, expected:Class<T>): T


    /**
     * Fetches conversation metadata for client. If client has insufficient permissions to fetch the
     * metadata, returns null.
     *
     * @param objectName
     * @param conversation
     * @return [ConversationMeta] object
     */
    fun getConversationMeta(objectName: String, conversation: String): ConversationMeta?

    fun getConversations(objectName: String):List<String>

    /**
     * Unlike getConversations, this keeps only the conversations this client is authorized to use.
     */
    fun getAuthorizedConversations(objectName: String):List<String>

    /**
     * Get information about the current authenticated client device.
     *
     * @return [DeviceIdentity] object
     * @exception can throw runtime exception when client is not authenticated or security runtime disabled
     */
    fun getDeviceIdentity(isCertificateRequired: Boolean, challenge: ByteArray):DeviceIdentity

    /**
     * Unlike getConversationMeta, the result is not nullable.
     */
    fun getObjectMeta(objectName: String): ObjectMeta
}
