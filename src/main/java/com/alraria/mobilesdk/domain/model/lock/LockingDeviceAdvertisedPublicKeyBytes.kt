/*
 * Wraps advertised key bytes so that equality and hashing compare array contents instead of array
 * identity.
 */
package com.alraria.mobilesdk.domain.model.lock

data class LockingDeviceAdvertisedPublicKeyBytes(
    val encoded: ByteArray
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LockingDeviceAdvertisedPublicKeyBytes

        if (encoded.contentEquals(other.encoded).not()) return false

        return true
    }

    /**
     * A content-based hash keeps hashCode consistent with the content equality above.
     */
    override fun hashCode(): Int {
        return encoded.contentHashCode()
    }

    companion object
}
