package com.assaabloy.stg.android.util.crypto

import java.nio.ByteBuffer

/**
 * An IV and the data encrypted with it, packed as: IV length (1 byte), IV, encrypted data.
 */
class AesDataPackage(val iv: ByteArray, val encryptedData: ByteArray) {
    fun toBytes(): ByteArray =
        ByteBuffer.allocate(1 + iv.size + encryptedData.size)
            .put(iv.size.toByte()).put(iv).put(encryptedData).array()

    companion object {
        @JvmStatic
        fun fromBytes(bytes: ByteArray): AesDataPackage {
            // A package too short for its IV gives an empty IV, which callers treat as undecryptable.
            val ivLength = if (bytes.isEmpty()) 0 else bytes[0].toInt() and 0xFF
            if (bytes.size < 1 + ivLength) {
                return AesDataPackage(ByteArray(0), ByteArray(0))
            }
            return AesDataPackage(bytes.copyOfRange(1, 1 + ivLength), bytes.copyOfRange(1 + ivLength, bytes.size))
        }
    }
}
