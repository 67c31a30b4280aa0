package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Conversation that requests signature from a private counterpart of a certificate submitted
 * previously through [PlaceCertificate].
 */
object SignPayload {

    /**
     * The conversation name as seen in the wire.
     */
    const val CONV_NAME = "signPayload"

    /**
     * Sign payload request
     *
     * @param slotIdInt Key slot ID containing the private counterpart of the certificate to use
     * @param payload Payload to be signed
     */
    data class Request(@JsonIgnore val slotIdInt: Int,
                       @JsonProperty("payload") val payload: ByteArray): ThingRpcSerializable {

        /**
         * Encoded slot ID matching [slotIdInt]
         */
        @get:JsonProperty("slotId")
        val slotId: ByteArray get() = numberToByteArray(slotIdInt)

        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Request

            // slotId is derived from slotIdInt, so two requests with the same int and equal
            // payload bytes are equal.
            if (slotIdInt != other.slotIdInt) return false
            if (!payload.contentEquals(other.payload)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = slotIdInt
            // Uses content hashing to stay consistent with equals; the generated data class
            // hashCode would hash the array by identity and break HashMap or HashSet lookups.
            result = 31 * result + payload.contentHashCode()
            return result
        }
    }

    /**
     * Sign payload response
     *
     * @param signature Returned signature of [SignPayload.Request.payload]
     * @param statusCode Return code
     */
    data class Response(@JsonProperty("signature") val signature: ByteArray,
                        @JsonProperty("statusCode") val statusCode: StatusCode): ThingRpcSerializable {

        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Response

            // Signatures are compared byte by byte. statusCode uses StatusCode.equals: singletons
            // match by identity, and Unknown matches on its int.
            if (!signature.contentEquals(other.signature)) return false
            if (statusCode != other.statusCode) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the same two fields as equals, in the same order, so equal responses always
            // hash alike.
            var result = signature.contentHashCode()
            result = 31 * result + statusCode.hashCode()
            return result
        }
    }
}
