/*
 * Wraps encoded public key bytes and exposes their first four bytes as the advertised lock key.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes

data class PublicKey(
    val encoded: ByteArray
) {

    /**
     * Recomputed on each read; a key shorter than four bytes yields all of its bytes.
     */
    val lockingDeviceAdvertisedBytes: LockingDeviceAdvertisedPublicKeyBytes
        get() = LockingDeviceAdvertisedPublicKeyBytes(encoded.take(AdvertisedPublicKeyLenBytes).toByteArray())

    companion object {
        private const val AdvertisedPublicKeyLenBytes = 4
    }

    /**
     * Compares array contents, because an array's own equals checks identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PublicKey

        if (!encoded.contentEquals(other.encoded)) return false

        return true
    }

    override fun hashCode(): Int {
        return encoded.contentHashCode()
    }
}
