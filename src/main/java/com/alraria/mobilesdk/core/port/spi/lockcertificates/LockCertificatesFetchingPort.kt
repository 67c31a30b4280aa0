/*
 * Single-method port that fetches the lock certificates for one system, as a list wrapped in a
 * Result.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate

fun interface LockCertificatesFetchingPort {
    fun fetch(systemId: SystemId): Result<List<LockCertificate>>
}
