package com.alraria.mobilesdk.domain.model.certificate

/**
 * Certificate information a lock reports; only the serial number is read.
 */
public data class CertificateInfoModel(public val serialNumber: String)
