/*
 * Wraps raw firmware image bytes, with equality and hashing based on array content, so two images
 * holding identical bytes compare equal and hash alike.
 */
package com.alraria.mobilesdk.domain.model.firmware

data class FirmwareImage(
    val bytes: ByteArray,
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FirmwareImage
        return bytes.contentEquals(other.bytes)
    }

    override fun hashCode(): Int {
        return bytes.contentHashCode()
    }
}
