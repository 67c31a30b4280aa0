package com.alraria.mobilesdk.domain.model.certificate

import com.alraria.mobilesdk.domain.model.PublicKey
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

public object CertificateProvider {
    public fun createCertificate(encoded: ByteArray): X509Certificate =
        CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(encoded)) as X509Certificate
}

/**
 * Domain public key of a certificate: the last 64 bytes (X and Y) of its encoded key.
 */
public fun getPublicKeyFromCertificate(certificate: Certificate): PublicKey =
    PublicKey(CertificateProvider.createCertificate(certificate.encoded).publicKey.encoded.takeLast(64).toByteArray())
