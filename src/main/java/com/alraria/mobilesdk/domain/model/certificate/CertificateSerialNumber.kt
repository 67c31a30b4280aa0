/*
 * Holds an encoded certificate serial number; contents, not references, drive equality and
 * hashing, so it can serve as a set or map key.
 */
package com.alraria.mobilesdk.domain.model.certificate

public class CertificateSerialNumber(public val encoded: ByteArray) {
    override fun equals(other: Any?): Boolean = other is CertificateSerialNumber && encoded.contentEquals(other.encoded)

    override fun hashCode(): Int = encoded.contentHashCode()

    override fun toString(): String = "CertificateSerialNumber(encoded=${encoded.contentToString()})"
}
