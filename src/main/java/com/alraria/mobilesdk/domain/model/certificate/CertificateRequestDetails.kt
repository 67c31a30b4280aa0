/*
 * Holds encoded certificate request details; equals and hashCode compare byte contents, so
 * separate arrays with equal bytes count as equal.
 */
package com.alraria.mobilesdk.domain.model.certificate

public class CertificateRequestDetails(public val encoded: ByteArray) {
    override fun equals(other: Any?): Boolean = other is CertificateRequestDetails && encoded.contentEquals(other.encoded)

    override fun hashCode(): Int = encoded.contentHashCode()

    override fun toString(): String = "CertificateRequestDetails(encoded=${encoded.contentToString()})"
}
