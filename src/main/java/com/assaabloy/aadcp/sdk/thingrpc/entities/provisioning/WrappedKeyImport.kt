package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Conversation that allows to import a wrapped key.
 */
object WrappedKeyImport {
    /**
     * The conversation name as seen in the wire.
     */
    const val CONV_NAME = "wrappedKeyImport"

    /**
     * Wrapped key import request.
     *
     * @property wrappedKey The wrapped key to be imported
     */
    data class Request(@JsonProperty("wrappedKey") val wrappedKey: ByteArray): ThingRpcSerializable {

        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Request

            // The key bytes are compared by content, so two requests built from separate but equal
            // arrays are equal.
            if (!wrappedKey.contentEquals(other.wrappedKey)) return false

            return true
        }

        override fun hashCode(): Int {
            // Must match equals; the generated data class hashCode would use the array's identity
            // hash.
            return wrappedKey.contentHashCode()
        }
    }

    /**
     * Wrapped key import response.
     *
     * @property statusCode Return code
     */
    data class Response(@JsonProperty("statusCode") val statusCode: StatusCode): ThingRpcSerializable
}
