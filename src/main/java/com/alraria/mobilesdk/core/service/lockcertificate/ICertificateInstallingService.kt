/*
 * Contract for installing an issued certificate on the device at a MAC address, reporting only
 * success or failure.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel

interface ICertificateInstallingService {
    sealed class Result {
        object Success : Result()
        object Failure : Result()
    }

    fun install(macAddress: String, certificate: IssuedCertificateModel): Result
}
