package com.alraria.mobilesdk.domain.model.certificate

import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SystemId
import java.util.UUID

/**
 * Contains a CSR together with its signature.
 */
public class SignedCsrModel(
    /**
     * The id of the certificate the CSR belongs to.
     */
    public val certificateId: UUID,

    /**
     * The id of the system the CSR belongs to.
     */
    public val systemId: SystemId,

    /**
     * The CSR.
     */
    public val csr: Csr,

    /**
     * The signature of the CSR.
     */
    public val signature: Signature,
) {
    /**
     * A model with the same CSR but a different signature is not equal. All four properties must
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignedCsrModel) return false
        if (certificateId != other.certificateId) return false
        if (systemId != other.systemId) return false
        if (csr != other.csr) return false
        if (signature != other.signature) return false
        return true
    }

    /**
     * Hashes the four fields that equals compares. Adding a field to one without the other breaks
     * hash-based lookups.
     */
    override fun hashCode(): Int {
        var result = certificateId.hashCode()
        result = result * 31 + systemId.hashCode()
        result = result * 31 + csr.hashCode()
        result = result * 31 + signature.hashCode()
        return result
    }

    override fun toString(): String =
        "SignedCsrModel(certificateId=$certificateId, systemId=$systemId, csr=$csr, signature=$signature)"

    public companion object
}
