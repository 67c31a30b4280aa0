/*
 * Describes the payload pair for a CSR signing exchange over ThingRpc: Request carries the
 * details, serial number and signature bytes, and Response returns the signed CSR with its
 * signature. Both are data classes holding ByteArray fields, so each overrides equals and hashCode
 * to compare array contents rather than array references, keeping the two methods consistent with
 * each other.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

class SignCsr : ThingRpcSerializable {
    data class Request(
        val certificateRequestDetails: ByteArray,
        val serialNumber: ByteArray,
        val signature: ByteArray,
    ) : ThingRpcSerializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Request

            // contentEquals compares element by element, so two requests built from separate but
            // identical arrays count as equal.
            if (!certificateRequestDetails.contentEquals(other.certificateRequestDetails)) return false
            if (!serialNumber.contentEquals(other.serialNumber)) return false
            if (!signature.contentEquals(other.signature)) return false

            return true
        }

        override fun hashCode(): Int {
            // Fields are folded in declaration order with multiplier 31, the same fields equals
            // checks, so equal requests always hash alike.
            var result = certificateRequestDetails.contentHashCode()
            result = 31 * result + serialNumber.contentHashCode()
            result = 31 * result + signature.contentHashCode()
            return result
        }
    }

    /**
     * Unknown JSON properties are skipped instead of failing deserialization, and both fields
     * default to empty arrays.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Response(
        val signedCSR: ByteArray = ByteArray(0),
        val signature: ByteArray = ByteArray(0)
    ) : ThingRpcSerializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Response

            if (!signedCSR.contentEquals(other.signedCSR)) return false
            if (!signature.contentEquals(other.signature)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = signedCSR.contentHashCode()
            result = 31 * result + signature.contentHashCode()
            return result
        }
    }
}
