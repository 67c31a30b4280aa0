/*
 * Describes one ThingRpc call that signs a lock CSR, addressed to object "certificate" and
 * conversation "signCSR". The three byte arrays are wrapped once into a SignCsr.Request as the
 * call parameters, and SignCsr.Response is named as the type the reply is read into. equals and
 * hashCode compare array contents.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

data class SignLockCsrConversation(
    private val certificateRequestDetails: ByteArray,
    private val serialNumber: ByteArray,
    private val signature: ByteArray
) : ThingRpcConversation<SignCsr.Response> {

    override val objectName: String
        get() = "certificate"

    override val conversationName: String
        get() = "signCSR"

    /**
     * Built once at construction and holding the same array references, so later changes to the
     * caller's arrays show up in the request.
     */
    override val parameters: ThingRpcSerializable? =
        SignCsr.Request(certificateRequestDetails, serialNumber, signature)

    override val expected
        get() = SignCsr.Response::class.java

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SignLockCsrConversation

        if (!certificateRequestDetails.contentEquals(other.certificateRequestDetails)) return false
        if (!serialNumber.contentEquals(other.serialNumber)) return false
        if (!signature.contentEquals(other.signature)) return false
        // objectName, conversationName and expected are constant for this class, so these checks
        // pass whenever the class check above passes; parameters compares through Request.equals
        // by content.
        if (objectName != other.objectName) return false
        if (conversationName != other.conversationName) return false
        if (parameters != other.parameters) return false
        if (expected != other.expected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = certificateRequestDetails.contentHashCode()
        result = 31 * result + serialNumber.contentHashCode()
        result = 31 * result + signature.contentHashCode()
        result = 31 * result + objectName.hashCode()
        result = 31 * result + conversationName.hashCode()
        // The null fallback follows the nullable type declared by the interface; here parameters
        // is always set.
        result = 31 * result + (parameters?.hashCode() ?: 0)
        result = 31 * result + expected.hashCode()
        return result
    }
}
