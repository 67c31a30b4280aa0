package com.alraria.mobilesdk.domain.model.certificate

public class CertificateInfoModel(public val serialNumber: ByteArray) {
    override fun toString(): String = "CertificateInfoModel(serialNumber=${serialNumber.joinToString("") { "%02x".format(it) }})"
}
