package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel
import com.alraria.mobilesdk.domain.model.lock.LockId

/**
 * Returns nothing. Per its contract, a successful registration also reads the lock time, so a
 * separate fetchLockTime call is not needed afterwards.
 */
interface LockRegistrationPort {
    /**
     * Registers (sets up) the lock to a specified system.
     *
     * Automatically calls fetchLockTime on successful registration.
     *
     * @exception LockOperationException Execution is aborted due to an invalid lock error or transmission error
     */
    fun register(
        lockId: LockId,
        systemId: SystemId,
        installedCertificates: InstalledCertificatesModel
    )
}
