/*
 * Models a major.minor version with an optional patch, parsed from text and ordered by major, then
 * minor, then patch, where a missing patch sorts before any present one.
 */
package com.assaabloy.stg.android.util

import java.io.Serializable
import java.util.regex.Pattern

data class Version @JvmOverloads constructor(
    val major: Int,
    val minor: Int,
    val patch: Int? = null
) : Comparable<Version>, Serializable {

    /**
     * Returns raw component differences, so results outside -1..1 occur, e.g. 1.2.5 against 1.2.3
     * gives 2, and 1.2.0 against 1.2 gives 1.
     */
    override fun compareTo(other: Version): Int =
        (major - other.major)
            .takeIf { difference -> difference != 0 }
            ?: (minor - other.minor)
                .takeIf { difference -> difference != 0 }
            ?: (patch?.let { value ->
                other.patch?.let { otherValue -> value - otherValue } ?: 1
            } ?: if (other.patch == null) 0 else -1)

    override fun toString(): String =
        if (patch == null) "$major.$minor" else "$major.$minor.$patch"

    companion object {
        private const val serialVersionUID = 3144712334953208254L

        /**
         * Trailing text is ignored: "2.10.7-beta" gives 2.10.7, and "2.10x" gives 2.10 because
         * patch digits must follow a dot.
         */
        private val PATTERN = Pattern.compile("^(\\d+)\\.(\\d+)\\.?(((?<=\\.)\\d+)?).*$")

        @JvmStatic
        fun parse(string: String): Version =
            PATTERN.matcher(string).takeIf { matcher ->
                matcher.matches() && matcher.groupCount() >= 2
            }?.run {
                val major = group(1)?.toInt()!!
                val minor = group(2)?.toInt()!!
                val patch = group(3)?.takeUnless(String::isEmpty)?.toInt()

                if (patch == null) Version(major, minor) else Version(major, minor, patch)
            } ?: throw IllegalArgumentException("String was of incorrect format.")
    }
}
