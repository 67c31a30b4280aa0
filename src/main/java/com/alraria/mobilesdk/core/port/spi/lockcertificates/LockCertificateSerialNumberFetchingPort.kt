/*
 * Reads the certificate serial number from the device with the given MAC address and returns it
 * directly, with no Result wrapper.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber

fun interface LockCertificateSerialNumberFetchingPort {
    fun fetchCertificateSerialNumber(macAddress: String): CertificateSerialNumber
}
