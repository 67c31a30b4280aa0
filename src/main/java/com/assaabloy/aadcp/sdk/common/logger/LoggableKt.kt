/*
 * Turns values into log text: a throwable into its printed stack trace, and byte arrays, bytes,
 * shorts and ints into big-endian upper-case hex.
 */
@file:JvmName("LoggableKt")

package com.assaabloy.aadcp.sdk.common.logger

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Returns stacktrace as a string.
 */
internal fun Throwable.asLog(): String {
    val result = StringWriter(256)
    val printWriter = PrintWriter(result, false)
    printStackTrace(printWriter)
    printWriter.flush()

    return result.toString()
}

/**
 * Returns the bytes as an upper-case hex string prefixed with "0x".
 */
internal fun ByteArray.asLog(): String {
    val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
    val sb = StringBuilder(size * 2)
    var i = 0
    while (i < size) {
        val b = this[i].toInt()
        // Masking with 0xf undoes sign extension: byte -1 gives b = -1, so both nibbles are 15 and
        // it prints FF.
        sb.append(HEX_DIGITS[b shr 4 and 0xf]).append(HEX_DIGITS[b and 0xf])

        i++
    }

    // An empty array gives an empty string, without the prefix.
    if (sb.isNotEmpty()) {
        sb.insert(0, "0x")
    }

    return sb.toString()
}

internal fun Short.asLog(): String = byteArrayOf((this.toInt() shr 8).toByte(), this.toByte()).asLog()

internal fun Byte.asLog(): String = byteArrayOf(this).asLog()

internal fun Int.asLog(): String = byteArrayOf(
    (this shr 24).toByte(),
    (this shr 16).toByte(),
    (this shr 8).toByte(),
    this.toByte()
).asLog()
