package com.alraria.mobilesdk.domain.model

data class Signature(
    val encoded: ByteArray
) {

    /**
     * Equal bytes make equal signatures with matching hashes, unlike the reference default.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Signature

        if (!encoded.contentEquals(other.encoded)) return false

        return true
    }

    override fun hashCode(): Int {
        return encoded.contentHashCode()
    }
}
