/*
 * Wraps a lock's X.509 operational certificate and derives a domain PublicKey from the tail of its
 * encoded key.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.PublicKey

import java.security.cert.X509Certificate

data class LockingDeviceOperationalCertificate(
    val x509Certificate: X509Certificate,
) {

    fun extractDomainPublicKey(): PublicKey {
        // If the encoded key is shorter than 64 bytes, takeLast returns all of it.
        val fullKey = x509Certificate.publicKey.encoded
        // last 64 bytes of the full key in public key
        val keyBytes = fullKey.takeLast(64).toByteArray()
        return PublicKey(keyBytes)
    }

    companion object
}
