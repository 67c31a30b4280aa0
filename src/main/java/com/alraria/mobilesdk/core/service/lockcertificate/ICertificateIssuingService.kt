/*
 * Contract for turning a lock's pending CSR into a signed one while the lock is connected; a null
 * result means no signed CSR was produced.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockModel
import com.alraria.mobilesdk.domain.model.lock.LockId

internal interface ICertificateIssuingService {
    fun issueCertificate(
        lockId: LockId,
        connectedLock: ConnectedLockModel,
        certificate: AwaitingCsrModel
    ): SignedCsrModel?
}
