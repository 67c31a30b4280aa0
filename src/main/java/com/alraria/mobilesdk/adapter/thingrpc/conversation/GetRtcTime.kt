/*
 * Holds the reply shape for reading a real-time clock: a Long time and a byte-array sig. They
 * default to zero and empty, and unknown reply fields are ignored.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Arrays

class GetRtcTime {
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Response(
        var time: Long = 0,
        var sig: ByteArray = ByteArray(0)
    ) : ThingRpcSerializable {
        /**
         * Compares sig by content, since data-class equality on a ByteArray would compare
         * references; hashCode below matches this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Response

            if (time != other.time) return false
            if (!sig.contentEquals(other.sig)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = time.hashCode()
            result = 31 * result + sig.contentHashCode()
            return result
        }

        /**
         * Prints sig byte by byte instead of the array's identity string.
         */
        override fun toString(): String {
            return "Response(time=$time, sig=${Arrays.toString(sig)})"
        }
    }
}
