/*
 * Registers a claimed locking device with the platform and announces it. Inside one runCatching it
 * saves a registration record, makes the platform registration, removes the record, and sends a
 * lock-registered event, in that order. Because the record is saved before the platform call and
 * deleted only after it returns, a failed registration leaves the record in the repository. On a
 * LockRegistrationException the pending-registration sender is triggered.
 */
package com.alraria.mobilesdk.core.service.lockingdeviceclaiming

import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.LockRegistrationPort
import com.alraria.mobilesdk.core.port.spi.claiming.LockRegistrationSendingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockRegistrationException
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel
import com.alraria.mobilesdk.domain.model.lock.LockRegistrationModel
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.domain.model.lock.UnclaimedLockingDevice
import com.alraria.mobilesdk.domain.repository.LockingDeviceRegistrationRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Registers the locking device to the platform after it has been claimed by the [LockingDeviceClaimingService].
 */
internal class LockingDeviceRegisteringService(
    private val lockRegistrationPort: LockRegistrationPort,
    private val lockingDeviceRegistrationRepository: LockingDeviceRegistrationRepository,
    private val lockRegistrationSendingPort: LockRegistrationSendingPort,
    private val eventSendingPort: EventSendingPort,
) {
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceRegisteringService::class.java)

    /**
     * Sends the locking device registration request to the platform.
     * Stores parameters to database before registering and removes them after successful registration.
     * On a [LockRegistrationException] triggers processing of pending registrations.
     */
    fun registerLockToPlatform(
        macAddress: MacAddress,
        unclaimedLockingDevice: UnclaimedLockingDevice,
        certificates: InstalledCertificatesModel,
    ): Result<Unit> {
        return runCatching {
            logger.info(
                "Registering locking device `${unclaimedLockingDevice.lockingDeviceId}` " +
                    "to system `${unclaimedLockingDevice.systemId}` using " +
                    "certificates `$certificates` " +
                    "to platform",
            )

            val lockRegistrationModel = LockRegistrationModel(
                unclaimedLockingDevice.lockingDeviceId,
                unclaimedLockingDevice.systemId,
                certificates.manufacturingCertificate,
                certificates.operationalCertificate,
            )

            // Saved before the platform call, so a register call that throws leaves this record
            // stored.
            lockingDeviceRegistrationRepository.save(lockRegistrationModel)

            lockRegistrationPort.register(
                unclaimedLockingDevice.lockingDeviceId,
                unclaimedLockingDevice.systemId,
                certificates,
            )

            // Reached only when register returns normally; any earlier exception skips it and the
            // record stays.
            lockingDeviceRegistrationRepository.delete(unclaimedLockingDevice.lockingDeviceId)

            // If sending the event throws, the Result is a failure even though the platform
            // registration and the delete have already happened.
            eventSendingPort.sendEvent(
                EventModel.LockRegisteredEvent(
                    unclaimedLockingDevice.lockingDeviceId,
                    macAddress.value,
                ),
            )

            logger.info("Successfully registered locking device `${unclaimedLockingDevice.lockingDeviceId}`")
        }.onFailure { cause ->
            logger.warning("Failed to register locking device", cause)

            // Other exception types are only logged. An exception thrown by
            // sendPendingLockRegistrations is not caught here and propagates out of this method.
            if (cause is LockRegistrationException) {
                lockRegistrationSendingPort.sendPendingLockRegistrations()
            }
        }
    }
}
