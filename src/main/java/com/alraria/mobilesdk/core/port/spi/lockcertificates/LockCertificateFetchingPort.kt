/*
 * Takes a LockCertificate and yields either Success, which carries a LockCertificate, or
 * UnsupportedCertificate, which carries no data. Callers branch on the sealed Result.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

import com.alraria.mobilesdk.domain.model.certificate.LockCertificate

fun interface LockCertificateFetchingPort {
    fun fetch(lockCertificate: LockCertificate): Result

    sealed class Result {
        data class Success(val certificate: LockCertificate) : Result()
        data object UnsupportedCertificate : Result()
    }
}
