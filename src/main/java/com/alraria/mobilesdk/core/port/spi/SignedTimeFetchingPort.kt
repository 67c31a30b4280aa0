package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SignedTimeModel
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockTimeModel

/**
 * currentLockTime may be stale, so the last known lock time can be passed without reading the lock
 * again. The three documented exceptions are thrown rather than returned as Result values.
 */
fun interface SignedTimeFetchingPort {
    /**
     * Obtains signed time from backend
     *
     * @param currentLockTime Last used lock time. Doesn't have to be current
     * @exception FetchCertificateNotFoundException Exception is aborted due to time expiration and certificate was deleted
     * @exception FetchCertificateAccessForbiddenException Exception is aborted due to forbidden access to certificate
     * @exception FetchTimeAndCertificateException Exception is aborted due to other error
     */
    fun fetchSignedTime(
        lockId: LockId,
        systemId: SystemId,
        currentLockTime: LockTimeModel,
        certificateSerialNumber: CertificateSerialNumber?
    ): SignedTimeModel
}
