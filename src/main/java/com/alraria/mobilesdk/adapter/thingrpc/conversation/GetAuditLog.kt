/*
 * Models the reply to an audit log query: the log size plus an optional tail entry made of three
 * byte arrays and two integers. Both classes ignore unknown JSON fields. Every property has a
 * default, so Kotlin emits a no-argument constructor for each class. AuditLogTail overrides
 * equals, hashCode and toString so that its byte arrays compare and print by content rather than
 * by reference.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

class GetAuditLog {

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Response(
        var auditLogSize: Int = 0,
        var auditLogTail: AuditLogTail? = null
    ): ThingRpcSerializable

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class AuditLogTail(
        var at: ByteArray = byteArrayOf(),
        var pk: ByteArray = byteArrayOf(),
        var sig: ByteArray = byteArrayOf(),
        var type: Int = 0,
        var ver: Int = 0
    ): ThingRpcSerializable {

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true

            if (javaClass != other?.javaClass)
                return false

            other as AuditLogTail
            if (!at.contentEquals(other.at))
                return false

            if (!pk.contentEquals(other.pk))
                return false

            if (!sig.contentEquals(other.sig))
                return false

            if (type != other.type)
                return false

            return ver == other.ver
        }

        /**
         * Folds the fields in the same order as equals, multiplying by 31 at each step, so tails
         * that are equal also hash alike.
         */
        override fun hashCode(): Int {
            var result = at.contentHashCode()
            result = 31 * result + pk.contentHashCode()
            result = 31 * result + sig.contentHashCode()
            result = 31 * result + type
            result = 31 * result + ver
            return result
        }

        override fun toString(): String {
            return "AuditLogTail(at=${at.contentToString()}," +
                    " pk=${pk.contentToString()}," +
                    " sig=${sig.contentToString()}," +
                    " type=$type, ver=$ver)"
        }
    }

}
