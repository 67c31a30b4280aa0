/*
 * Loads every stored lock registration and sends each one to the Platform through the registration
 * port, with its lock id, system id and both certificates. The outcome of each send decides
 * whether the stored record stays. A successful send or an InvalidRequestException deletes the
 * record by lock id. An InternalException keeps it, so a later call sends it again.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.LockRegistrationPort
import com.alraria.mobilesdk.core.port.spi.exception.InternalException
import com.alraria.mobilesdk.core.port.spi.exception.InvalidRequestException
import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel
import com.alraria.mobilesdk.domain.repository.LockingDeviceRegistrationRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Handles sending unsent lock registrations to the Platform
 */
class LockRegistrationSendingService(
    private val lockingDeviceRegistrationRepository: LockingDeviceRegistrationRepository,
    private val lockRegistrationPort: LockRegistrationPort
) {
    private val logger = MobileSdkLogger(javaClass)

    /**
     * Load all unsent Lock Registrations and send them to the Platform.
     */
    fun handleUnsentLockRegistrations() {
        logger.info("Sending unsent lock registrations to Platform")
        lockingDeviceRegistrationRepository.loadAll().forEach {
            // Only the two caught exception types are handled per record; any other exception
            // leaves this loop, and the records not yet reached stay stored.
            try {
                lockRegistrationPort.register(
                    it.lockId,
                    it.systemId,
                    InstalledCertificatesModel(
                        operationalCertificate = it.operationalCertificate,
                        manufacturingCertificate = it.manufacturingCertificate
                    )
                )
                // Deletion comes after register returns, so a record is removed only once the send
                // has gone through.
                lockingDeviceRegistrationRepository.delete(it.lockId)
            } catch (e: InvalidRequestException) {
                logger.error("Lock cannot be registered", e)
                // Deleting here means a request the port rejected as invalid is not sent again on
                // later calls.
                lockingDeviceRegistrationRepository.delete(it.lockId)
            } catch (e: InternalException) {
                logger.warning("Registration failed", e)
                // registration info should stay saved, therefore it will be retried
            }
        }
    }
}
