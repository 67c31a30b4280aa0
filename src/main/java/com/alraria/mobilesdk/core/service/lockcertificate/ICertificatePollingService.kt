/*
 * Contract for waiting until a lock certificate has been issued for a lock, returning null when
 * none was obtained.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.mobilesdk.domain.model.lock.LockModel

interface ICertificatePollingService {
    suspend fun pollForIssuedCertificate(
        lockCertificate: LockCertificate,
        lock: LockModel
    ): IssuedCertificateModel?
}
