package com.alraria.mobilesdk.core.port.spi.auditlog

import com.alraria.mobilesdk.domain.model.lock.LockingDeviceOperationalCertificate

/**
 * An interface defining a service for sending audit logs received from Locking Device into Locking Server.
 */
interface AuditLogUploadingPort {

    /**
     * Sends audit logs received from Locking Device
     * @param lockingDeviceOperationalCertificate of the Locking Device.
     */
    fun upload(lockingDeviceOperationalCertificate: LockingDeviceOperationalCertificate)
}
