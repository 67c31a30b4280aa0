/*
 * Removes the locally held data of one system when its operating device activation is deactivated.
 * It calls each repository and the token-clearing port one after another in a fixed sequence. The
 * sequence runs inside runCatching, so the first step that throws skips every later step. The
 * error is then logged and returned to the caller as a failed Result instead of being thrown.
 * Nothing in this code undoes the steps that had already run.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.core.port.spi.SystemAccessTokenClearingPort
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.CsrRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceRegistrationRepository
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

class SystemDataCleanupService(
    private val accessRepository: AccessRepository,
    private val lockingDeviceCertificateRepository: LockingDeviceCertificateRepository,
    private val csrRepository: CsrRepository,
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val systemRepository: SystemRepository,
    private val systemApiCredentialRepository: SystemApiCredentialRepository,
    private val systemAccessTokenClearingPort: SystemAccessTokenClearingPort,
    private val lockingDeviceRegistrationRepository: LockingDeviceRegistrationRepository
) {

    private val logger: MobileSdkLogger = MobileSdkLogger(SystemDataCleanupService::class.java)

    fun deleteSystemDataOnDeactivation(systemActivation: OperatingDeviceActivationModel): Result<Unit> =
        with(systemActivation.systemId) {
            // runCatching turns any exception from the steps into Result.failure, and the caller
            // must inspect the Result to notice a partial cleanup.
            runCatching {
                logger.info("Removing system related data for system `$this`")

                logger.info("Removing operating device activation")
                // This is the only step keyed by the activation's own id instead of the system id.
                operatingDeviceActivationRepository.deleteById(operatingDeviceActivationId = systemActivation.id)

                logger.info("Removing system")
                // systemActivation.systemId is the same value that `this` holds in the other
                // steps.
                systemRepository.deleteSystemById(systemId = systemActivation.systemId)

                logger.info("Removing system API credentials")
                systemApiCredentialRepository.deleteSystemApiCredentials(systemId = this)

                logger.info("Clearing system specific platform API access token")
                systemAccessTokenClearingPort.clearSystemAccessToken(systemId = this)

                logger.info("Removing locking device accesses")
                // Accesses are cleared by replacing the system's list with an empty one, not by a
                // delete call.
                accessRepository.replaceAccesses(systemId = this, accesses = emptyList())

                logger.info("Removing locking device certificates")
                lockingDeviceCertificateRepository.deleteBySystemId(systemId = this)

                logger.info("Removing CSRs")
                csrRepository.deleteBySystemId(systemId = this)

                logger.info("Removing lock registrations")
                lockingDeviceRegistrationRepository.deleteBySystemId(systemId = this)
            }.onFailure { exception ->
                logger.error("Failed to remove system specific data for system `$this`", exception)
            }
        }
}
