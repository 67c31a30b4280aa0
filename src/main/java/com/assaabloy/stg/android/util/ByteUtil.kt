package com.assaabloy.stg.android.util

import android.util.Base64

object ByteUtil {
    private const val HEX_RADIX = 16
    private const val TWO = 2
    private const val BYTE_MASK = 0xff

    /**
     * Converts bytes into a hexadecimal string. Two bytes produce four characters in the resulting
     * string.
     *
     * @param bytes The bytes to convert to a hex string.
     * @return The hexadecimal string representation of the specified bytes.
     */
    @JvmStatic
    fun bytesToHexString(vararg bytes: Byte): String {
        return StringBuilder().run {
            // %02X prints a negative Byte as its unsigned value, so byte -1 becomes "FF" rather
            // than a sign.
            bytes.forEach { byte -> append(String.format("%02X", byte)) }
            toString()
        }
    }

    /**
     * Retrieves the byte representation of a given hex string. Each pair of characters (from the hex
     * string) produces a corresponding byte value.
     *
     * @param hexString The hex string to parse.
     * @return The byte representation of the specified hex string.
     * @throws IllegalArgumentException if the hexadecimal string could not be parsed into bytes.
     */
    @JvmStatic
    fun hexStringToBytes(hexString: String): ByteArray {
        val length = hexString.length

        // An odd length cannot split into pairs. An empty string passes and yields an empty array.
        if (length % TWO != 0) {
            throw IllegalArgumentException("Hex string must have an even number of characters.")
        }

        val result = ByteArray(length / TWO)

        for (i in 0 until length step 2) {
            val value = try {
                // toByte keeps the low 8 bits, so "FF" parses to 255 and is stored as -1.
                hexString.substring(i, i + 2).toInt(HEX_RADIX).toByte()

            } catch (e: NumberFormatException) {
                // The parse failure is attached as the cause, so the bad input is still visible.
                throw IllegalArgumentException("Hex string could not be parsed", e)
            }
            result[i / 2] = (value)
        }

        return result
    }

    /**
     * Converts bytes into a Base64 encoded string.
     *
     * @param bytes The bytes to Base64 encode.
     * @return A string containing the Base64 encoded byte sequence.
     */
    @JvmStatic
    fun bytesToBase64(vararg bytes: Byte): String =
        Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Decodes a Base64 string as a byte array.
     *
     * @param base64 The Base64 string to parse.
     * @return The byte array representation of the Base64 string.
     */
    @JvmStatic
    fun base64ToBytes(base64: String): ByteArray =
        Base64.decode(base64, Base64.NO_WRAP)

    /**
     * Converts bytes into int, using big endian order (i.e. most significant byte first).
     *
     * @param bytes Source byte array, containing up to 4 bytes.
     * @return An int value represented by the source byte array.
     */
    @JvmStatic
    fun bytesToIntBigEndian(vararg bytes: Byte): Int {
        // With more than 4 bytes, the earliest ones would be shifted out of the Int. No bytes at
        // all gives 0.
        if (bytes.size > 4) {
            throw IllegalArgumentException("Max 4 bytes can be converted to int.")
        }

        var value = 0

        // byteToInt masks each byte so a negative byte cannot sign-extend over the bits already
        // set. For example, (0x01, 0xFF) gives 0x01FF = 511.
        bytes.forEach { byte -> value = (value shl 8) or byteToInt(byte) }

        return value
    }

    /**
     * Converts bytes into int, using little endian order (i.e. least significant byte first).
     *
     * @param bytes Source byte array, containing up to 4 bytes.
     * @return An int value represented by the source byte array.
     */
    @JvmStatic
    fun bytesToIntLittleEndian(vararg bytes: Byte): Int {
        if (bytes.size > 4) {
            throw IllegalArgumentException("Max 4 bytes can be converted to int.")
        }

        var value = 0

        // Byte i lands at bit 8*i, so (0xFF, 0x01) gives 0x01FF = 511. Four bytes whose last has
        // its top bit set give a negative Int.
        bytes.forEachIndexed { index, byte ->
            value = value or (byteToInt(byte) shl (index * Byte.SIZE_BITS))
        }

        return value
    }

    /**
     * Converts an int into big endian byte array.
     *
     * @param integer An int value.
     * @return An array with 4 bytes representing the specified int value.
     */
    @JvmStatic
    fun intToBytesBigEndian(integer: Int): ByteArray {
        // Each toByte keeps only the low 8 bits of the shifted value, so 0x01020304 becomes 01 02
        // 03 04.
        val b0 = (integer shr 24).toByte()
        val b1 = (integer shr 16).toByte()
        val b2 = (integer shr 8).toByte()
        val b3 = integer.toByte()

        return byteArrayOf(b0, b1, b2, b3)
    }

    /**
     * Converts an int into little endian byte array.
     *
     * @param integer An int value.
     * @return An array with 4 bytes representing the specified int value.
     */
    @JvmStatic
    fun intToBytesLittleEndian(integer: Int): ByteArray {
        val b0 = integer.toByte()
        val b1 = (integer shr 8).toByte()
        val b2 = (integer shr 16).toByte()
        val b3 = (integer shr 24).toByte()

        return byteArrayOf(b0, b1, b2, b3)
    }

    /**
     * Joins all specified byte arrays to form a new byte array with the combined byte array.
     *
     * @param byteArrays Byte arrays to join.
     * @return The unified byte array.
     */
    @JvmStatic
    fun join(vararg byteArrays: ByteArray): ByteArray {
        // No arrays, or only empty ones, give an empty result.
        val bufferSize = byteArrays.sumOf { byteArray -> byteArray.size }
        val result = ByteArray(bufferSize)
        var offset = 0

        byteArrays.forEach { byteArray ->
            System.arraycopy(byteArray, 0, result, offset, byteArray.size)
            offset += byteArray.size
        }

        return result
    }

    /**
     * The mask undoes sign extension, so byte -1 becomes 255 instead of -1.
     */
    @JvmStatic
    fun byteToInt(byte: Byte): Int = BYTE_MASK.and(byte.toInt())
}
