/*
 * Injects an issued certificate into the device with the given MAC address and reports Success or
 * Failed. Failed carries no reason, unlike FirmwareEnableTransferPort's Failure.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel

fun interface LockCertificateInjectingPort {

    fun inject(macAddress: String, certificate: IssuedCertificateModel): Result

    sealed class Result {
        object Failed : Result()
        object Success : Result()
    }
}
