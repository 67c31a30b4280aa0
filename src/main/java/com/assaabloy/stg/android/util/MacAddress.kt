package com.assaabloy.stg.android.util

import java.io.Serializable
import java.util.Locale
import java.util.regex.Pattern

/**
 * Represents a MAC address.
 *
 * The string interpretation of the MAC address follows the following rules:
 *
 *  * The address is comprised of six bytes, each written as 2 hexadecimal characters ([0-9a-f]),
 *    case insensitive.
 *  * Byte pairs are divided by either the colon [:] or the minus [-] character. Mixing delimiters is not allowed.
 *  * Alternatively, the address can be written as three groups of four hexadecimal characters divided by
 *    the dot [.] character.
 *
 * The most significant byte is the first byte pair.
 */
class MacAddress(stringRepresentation: String) : Serializable {
    private val stringRepresentation: String
    private val longRepresentation: Long

    init {
        // Validation must come first, so parseToLong only ever sees 12 hex digits plus delimiters.
        if (!isValid(stringRepresentation)) {
            throw IllegalArgumentException("The specified string is of invalid format.")
        }

        // Only the letter case is normalised, and the original delimiters are kept, so toString
        // returns "AA-BB-CC-DD-EE-FF" for "aa-bb-cc-dd-ee-ff".
        this.stringRepresentation = stringRepresentation.uppercase()
        longRepresentation = parseToLong(stringRepresentation)
    }

    fun toLong(): Long = longRepresentation

    /**
     * Equality is by numeric value, so "aa:bb:cc:dd:ee:ff" equals "aabb.ccdd.eeff".
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other ->
                true
            other == null || javaClass != other.javaClass ->
                false
            else ->
                longRepresentation == (other as MacAddress).longRepresentation
        }

    /**
     * Folds the high 32 bits into the low 32, consistent with the value-based equals.
     */
    override fun hashCode(): Int = (longRepresentation xor (longRepresentation ushr 32)).toInt()

    override fun toString(): String = stringRepresentation

    companion object {
        private const val HEXADECIMAL_RADIX = 16
        private const val serialVersionUID = 1384721587340302928L

        private val FORMAT =
            Pattern.compile(
                "[0-9a-f]{2}((:[0-9a-f]{2}){5}|(-[0-9a-f]{2}){5}|[0-9a-f]{2}(\\.[0-9a-f]{4}){2})",
                Pattern.CASE_INSENSITIVE
            )

        private val DELIMITERS = Pattern.compile("[-:.]")

        @JvmStatic
        fun isValid(macAddress: String): Boolean = FORMAT.matcher(macAddress).matches()

        private fun parseToLong(stringRepresentation: String): Long {
            val macStringNoDots =
                DELIMITERS.matcher(stringRepresentation).replaceAll("")

            // 12 hex digits are 48 bits and always fit a positive Long. For example,
            // "01:02:03:04:05:06" gives 0x010203040506.
            return macStringNoDots.toLong(HEXADECIMAL_RADIX)
        }
    }
}
