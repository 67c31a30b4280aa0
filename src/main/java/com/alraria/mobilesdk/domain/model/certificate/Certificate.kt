/*
 * Wraps encoded certificate bytes so equals, hashCode and toString use the array contents rather
 * than its identity.
 */
package com.alraria.mobilesdk.domain.model.certificate

public class Certificate(public val encoded: ByteArray) {
    override fun equals(other: Any?): Boolean = other is Certificate && encoded.contentEquals(other.encoded)

    override fun hashCode(): Int = encoded.contentHashCode()

    override fun toString(): String = "Certificate(encoded=${encoded.contentToString()})"
}
