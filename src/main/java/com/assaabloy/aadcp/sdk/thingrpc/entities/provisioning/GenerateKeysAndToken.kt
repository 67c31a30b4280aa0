/*
 * Defines the request and response of the generateKeysAndToken conversation and the integer-coded
 * enums the request uses. Jackson serializes Request: slotIdInt and parentIdInt are hidden and
 * sent instead as four-byte arrays through getSlotId and getParentId. Both classes hold ByteArray
 * fields, so they override equals and hashCode to compare those arrays by content.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import com.fasterxml.jackson.databind.annotation.JsonSerialize

object GenerateKeysAndToken {
    const val CONV_NAME = "generateKeysAndToken"

    /**
     * Equality and hashing use the integer ids, not their byte forms, so changing
     * numberToByteArray does not change them.
     */
    data class Request(
        @JsonProperty("sourceType")
        val sourceType: SourceType,
        @JsonProperty("usageFlags")
        @JsonSerialize(using = UsageFlagsSerializer::class)
        val usageFlags: UsageFlagsSet,
        @JsonProperty("tokenCredentials")
        val tokenCredentials: TokenCredentials,
        @JsonIgnore
        val slotIdInt: Int,
        @JsonProperty("nonce")
        val nonce: ByteArray,
        @JsonIgnore
        val parentIdInt: Int? = null

    ) : ThingRpcSerializable {
        /**
         * Sent as slotId. With the default arguments, slot 1 becomes bytes 0, 0, 0, 1.
         */
        @JsonProperty("slotId")
        fun getSlotId() = numberToByteArray(slotIdInt)

        /**
         * Returns null when no parent id was given. Otherwise it returns the same four-byte form
         * as slotId.
         */
        @JsonProperty("parentId")
        fun getParentId() = parentIdInt?.let { numberToByteArray(it) }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Request
            if (sourceType != other.sourceType) return false
            if (usageFlags != other.usageFlags) return false
            if (tokenCredentials != other.tokenCredentials) return false
            // The nonce is compared by content, unlike default data-class equality on arrays.
            if (!nonce.contentEquals(other.nonce)) return false
            if (parentIdInt != other.parentIdInt) return false
            return slotIdInt == other.slotIdInt
        }

        override fun hashCode(): Int {
            var result = sourceType.hashCode()
            result = 31 * result + usageFlags.hashCode()
            result = 31 * result + tokenCredentials.hashCode()
            result = 31 * result + nonce.contentHashCode()
            result = 31 * result + (parentIdInt ?: 0)
            result = 31 * result + slotIdInt
            return result
        }

    }

    enum class TokenCredentials(@get:JsonValue val value: Int) {
        CERTIFICATE(1), HASH(2)
    }

    enum class SourceType(@get:JsonValue val value: Int) {
        KEYSTORE(0),
        SAM(1),
        KEYSTORE_AND_SAM(3)
    }

    /**
     * Each value is a distinct single bit, so flags can be OR-ed without overlap: 0x01 with 0x08
     * gives 0x09.
     */
    enum class UsageFlags(@get:JsonValue val value: Int) {
        DIGITAL_SIGNATURE(0x01),
        KEY_ENCRYPTION(0x02),
        DATA_ENCRYPTION(0x04),
        KEY_AGREEMENT(0x08)
    }


    /**
     * eat arrives as raw bytes alongside a status code. equals below compares eat by content.
     */
    data class Response(
        @JsonProperty("eat")
        val eat: ByteArray,
        @JsonProperty("statusCode")
        val statusCode: StatusCode,
    ) : ThingRpcSerializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Response
            if (!eat.contentEquals(other.eat)) return false
            if (statusCode != other.statusCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = eat.contentHashCode()
            result = 31 * result + statusCode.hashCode()
            return result
        }
    }
}
