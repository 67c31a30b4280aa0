/*
 * Carries encoded Csr bytes with content-based equals, hashCode and toString, unlike a bare
 * ByteArray's identity comparison.
 */
package com.alraria.mobilesdk.domain.model.certificate

public class Csr(public val encoded: ByteArray) {
    override fun equals(other: Any?): Boolean = other is Csr && encoded.contentEquals(other.encoded)

    override fun hashCode(): Int = encoded.contentHashCode()

    override fun toString(): String = "Csr(encoded=${encoded.contentToString()})"
}
