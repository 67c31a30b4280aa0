/*
 * Builds key bytes from scan response data, either taking four scan bytes or adding two scan bytes
 * to the given key.
 */
package com.alraria.mobilesdk.domain.model.parser

import kotlin.experimental.and

internal class PublicKeyParser {

    fun getBytes(publicKeyBytes: ByteArray, optionalScanResponseData: ByteArray): ByteArray {
        // Data this short cannot hold byte 4, so the key passes through unchanged.
        if (optionalScanResponseData.size < 5) return publicKeyBytes
        // A first byte of 1 marks the alternative data format
        if (optionalScanResponseData[0] == 0x01.toByte()) {
            return optionalScanResponseData.drop(1).take(4).toByteArray()
        }

        // If bit 0 of byte 1 is clear, bytes 3 and 4 go first, so key [A,B] becomes [b3,b4,A,B].
        // If it is set, they are appended.
        val prependedBytes = (optionalScanResponseData[1] and 0x01) == 0.toByte()
        return publicKeyBytes.toMutableList().apply {
            if (prependedBytes) {
                add(0, optionalScanResponseData[3])
                add(1, optionalScanResponseData[4])
            } else {
                add(optionalScanResponseData[3])
                add(optionalScanResponseData[4])
            }
        }.toByteArray()
    }
}
