/*
 * Turns an AwaitingCsrModel into a SignedCsrModel for the device with the given MAC address. That
 * signed CSR is the input that CertificateIssuingPort.issue accepts.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel

fun interface LockCsrSigningPort {
    fun createSignedCsr(macAddress: String, certificate: AwaitingCsrModel): SignedCsrModel
}
