package com.alraria.mobilesdk.domain.model.certificate

/**
 * The certificates installed on a lock.
 */
public data class InstalledCertificatesModel(
    public val operationalCertificate: Certificate,
    public val manufacturingCertificate: Certificate,
)
