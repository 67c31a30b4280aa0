/*
 * Packs a number's low bytes into a fixed-size array, least significant byte first unless
 * big-endian is requested.
 */
@file:JvmName("GenerateKeysAndTokenKt")

package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

fun numberToByteArray(data: Number, size:Int = 4, littleEndian: Boolean = true): ByteArray {
    val bs = ByteArray(size)
    for (i in 0 ..  (size -1)) {
        // Example: 0x0102 with size 2 gives [0x02, 0x01] before any reversal.
        bs[i] = (data.toLong() shr i*8).toByte()
    }

    return if (littleEndian) {
        bs
    } else {
        bs.reversedArray()
    }
}
