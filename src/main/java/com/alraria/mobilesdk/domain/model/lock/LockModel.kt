/*
 * Describes a discovered lock and tells whether its next connection will rekey, based on the
 * certificate state held for it.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.IssuingCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate

data class LockModel(
    /**
     * The lock's address.
     */
    val address: String,
    val isClaimed: Boolean,
    val advertisedBytes: LockingDeviceAdvertisedPublicKeyBytes,
) {
    private fun isCertificateAlreadyInstalled(lockCertificate: IssuedCertificateModel): Boolean {
        // Takes only the first 4 bytes of the encoded key, and contentEquals also needs equal
        // lengths, so only a 4-byte advertised array can match.
        val domainPublicKeyBytes = lockCertificate.publicKey.encoded.take(4).toByteArray()
        return advertisedBytes.encoded.contentEquals(domainPublicKeyBytes)
    }

    fun willRekeyHappenOnNextConnect(lockCertificate: LockCertificate?): Boolean = when (lockCertificate) {
        // No certificate means no rekey, while an awaiting CSR or issuing state always means one.
        null -> false
        is AwaitingCsrModel, is IssuingCertificateModel -> true
        is IssuedCertificateModel -> !isCertificateAlreadyInstalled(lockCertificate)
    }

    companion object
}
