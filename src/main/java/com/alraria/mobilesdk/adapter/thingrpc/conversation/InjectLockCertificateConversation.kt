/*
 * Sends a certificate, serial number and signature to the "certificate" object's "inject" call and
 * reads back a success flag. The three constructor arrays are wrapped in a Request when the
 * conversation is built. Both classes define equality, hashing and text by array content rather
 * than by array identity.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Arrays

internal class InjectLockCertificateConversation(
    private val certificate: ByteArray,
    private val serialNumber: ByteArray,
    private val signature: ByteArray
) : ThingRpcConversation<InjectLockCertificateConversation.Response> {

    /**
     * Carries the three arrays as the call's parameters.
     */
    data class Request(
        val certificate: ByteArray,
        val serialNumber: ByteArray,
        val signature: ByteArray
    ) : ThingRpcSerializable {
        /**
         * Equal only when all three arrays hold the same bytes in the same order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Request

            if (!certificate.contentEquals(other.certificate)) return false
            if (!serialNumber.contentEquals(other.serialNumber)) return false
            if (!signature.contentEquals(other.signature)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = certificate.contentHashCode()
            result = 31 * result + serialNumber.contentHashCode()
            result = 31 * result + signature.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "Request(certificate=" + Arrays.toString(certificate) +
                    ", serialNumber=" + Arrays.toString(serialNumber) +
                    ", signature=" + Arrays.toString(signature) + ")"
        }
    }

    /**
     * success stays false when the reply omits it, so a missing field reads as failure.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Response(
        val success: Boolean = false
    ) : ThingRpcSerializable

    override val objectName: String = "certificate"
    override val conversationName: String = "inject"

    /**
     * Built once at construction. The Request holds the same array references, so later changes to
     * the caller's arrays also show up here.
     */
    override val parameters: ThingRpcSerializable? =
        InjectLockCertificateConversation.Request(
            certificate,
            serialNumber,
            signature
        )

    /**
     * Two conversations built from equal bytes compare equal even when they use different array
     * instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InjectLockCertificateConversation

        if (!certificate.contentEquals(other.certificate)) return false
        if (!serialNumber.contentEquals(other.serialNumber)) return false
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = certificate.contentHashCode()
        result = 31 * result + serialNumber.contentHashCode()
        result = 31 * result + signature.contentHashCode()
        return result
    }

    /**
     * Writes out every byte of all three arrays, so the text grows with the certificate size.
     */
    override fun toString(): String {
        return "InjectLockCertificateConversation(" +
                "certificate=" + Arrays.toString(certificate) +
                ", serialNumber=" + Arrays.toString(serialNumber) +
                ", signature=" + Arrays.toString(signature) + ")"
    }

    override val expected: Class<Response> = Response::class.java
}
