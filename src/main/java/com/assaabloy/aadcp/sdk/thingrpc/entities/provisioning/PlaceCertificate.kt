package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Conversation that allows a host to place (register) an externally signed certificate on the device.
 */
object PlaceCertificate {

    /**
     * The conversation name as seen in the wire.
     */
    const val CONV_NAME = "placeCertificate"

    /**
     * Place certificate request message
     *
     * @param slotIdInt Key slot ID where the certificate will be stored
     * @param certificate Certificate to be placed
     */
    data class Request(@JsonIgnore val slotIdInt: Int,
                       @JsonProperty("certificate") val certificate: ByteArray): ThingRpcSerializable {

        /**
         * Encoded slot ID matching [slotIdInt]
         */
        @get:JsonProperty("slotId")
        val slotId: ByteArray get() = numberToByteArray(slotIdInt)

        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes rather than using `is` also rejects null, since
            // `other?.javaClass` is then null.
            if (javaClass != other?.javaClass) return false

            other as Request

            // slotId is computed from slotIdInt on each read, so comparing the int also covers the
            // encoded form.
            if (slotIdInt != other.slotIdInt) return false
            if (!certificate.contentEquals(other.certificate)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = slotIdInt
            // Must agree with equals: contentHashCode gives equal hashes for equal bytes, whereas
            // a ByteArray's own hashCode depends on identity.
            result = 31 * result + certificate.contentHashCode()
            return result
        }
    }

    /**
     * Place certificate response message
     *
     * @property statusCode Return code
     */
    data class Response(@JsonProperty("statusCode") val statusCode: StatusCode): ThingRpcSerializable
}
