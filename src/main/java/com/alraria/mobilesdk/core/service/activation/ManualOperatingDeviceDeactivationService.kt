/*
 * Deactivates the device from one system on request, reporting expected failures as a Result
 * instead of throwing. deactivateOperatingDeviceFromSystem checks internet access, finds the
 * system's activation, and sends pending audit logs and lock registrations. It then asks the
 * platform to deactivate, and deletes the system's local data only after the platform succeeds.
 * When that activation was the only one, resetLocalData also wipes the environment url, database,
 * access tokens, legacy credentials and the TSM endpoint.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.core.port.spi.DatabaseClearingPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlClearingPort
import com.alraria.mobilesdk.core.port.spi.OperatingDeviceDeactivationPort
import com.alraria.mobilesdk.core.port.spi.PlatformApiAccessTokenClearingPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointDeactivationPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialClearingPort
import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.core.service.LockRegistrationSendingService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogSendingService
import com.alraria.mobilesdk.core.service.activation.IManualOperatingDeviceDeactivatingService.Result
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.MobileKeysException

class ManualOperatingDeviceDeactivationService(
    private val isConnectedToNetworkPort: IsConnectedToNetworkPort,
    private val auditLogSendingService: AuditLogSendingService,
    private val registrationSendingService: LockRegistrationSendingService,
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val systemDataCleanupService: SystemDataCleanupService,
    private val operatingDeviceDeactivationPort: OperatingDeviceDeactivationPort,
    private val environmentUrlClearingPort: EnvironmentUrlClearingPort,
    private val accessTokenClearingPort: PlatformApiAccessTokenClearingPort,
    private val databaseClearingPort: DatabaseClearingPort,
    private val legacyClientCredentialClearingPort: LegacyClientCredentialClearingPort,
    private val tsmEndpointDeactivationPort: TsmEndpointDeactivationPort,
) : IManualOperatingDeviceDeactivatingService {

    private val logger = MobileSdkLogger(ManualOperatingDeviceDeactivationService::class.java)

    /**
     * Unlike the event-driven reset, this one also deactivates the TSM endpoint. A
     * MobileKeysException from any step propagates to the caller of
     * deactivateOperatingDeviceFromSystem instead of becoming a Result.Failure.
     */
    @Throws(MobileKeysException::class)
    private suspend fun resetLocalData() {
        logger.info("Resetting operating device local data")

        logger.info("Clearing environment url")
        environmentUrlClearingPort.clear()

        logger.info("Clearing database")
        databaseClearingPort.clear()

        logger.info("Clearing all access tokens")
        accessTokenClearingPort.clearAllAccessTokens()

        logger.info("Clearing legacy client credentials")
        legacyClientCredentialClearingPort.clearLegacyCredentials()

        logger.info("Deactivating TSM endpoint")
        tsmEndpointDeactivationPort.deactivateTsmEndpoint()
    }

    @Throws(MobileKeysException::class)
    override suspend fun deactivateOperatingDeviceFromSystem(systemId: SystemId): IManualOperatingDeviceDeactivatingService.Result {
        // Check if Device is connected to network
        if (!isConnectedToNetworkPort.hasAccessToPublicInternet()) {
            // Without public internet the method fails early with NetworkError, before any
            // repository read, sending or deletion happens.
            logger.warning("Device has no access to public internet")
            return Result.Failure(IManualOperatingDeviceDeactivatingService.FailureReason.NetworkError)
        }

        logger.info("Deactivating operating device from system `$systemId`")

        // 1. Get activation for system, fail if none exists
        val operatingDeviceActivations = operatingDeviceActivationRepository.findAll()
        // Only the first activation with a matching system id is used; if none is found the result
        // is NotActivatedIntoSystem and nothing is sent or deleted.
        val activation = operatingDeviceActivations.firstOrNull { it.systemId == systemId }
        if (activation == null) {
            logger.info("Operating device is not activated into system `$systemId`")
            return Result.Failure(IManualOperatingDeviceDeactivatingService.FailureReason.NotActivatedIntoSystem)
        }

        // Handling pending audit logs and unsent lock registrations
        auditLogSendingService.handleAllEntries()
        // Audit logs and lock registrations are sent before the platform deactivation call, so
        // they go out even if that call later fails.
        registrationSendingService.handleUnsentLockRegistrations()

        logger.info("Deactivating operating device from platform from system `${activation.systemId}`")
        // The onFailure lambda is inline, so the return inside it exits
        // deactivateOperatingDeviceFromSystem with PlatformError and leaves the system's local
        // data and activation untouched.
        operatingDeviceDeactivationPort.deactivateOperatingDevice(activation.systemId)
            .onFailure { e ->
                logger.warning("Failed to deactivate operating device from platform from system", e)
                return Result.Failure(IManualOperatingDeviceDeactivatingService.FailureReason.PlatformError)
            }

        // 2. Delete the system's data
        systemDataCleanupService.deleteSystemDataOnDeactivation(activation)

        // 3. If last activation, reset local data
        if (operatingDeviceActivations.size == 1) {
            logger.info("Activation is the only activation, resetting all local data")
            resetLocalData()
        }

        // Success is reached only after cleanup; an exception thrown by cleanup or resetLocalData
        // escapes instead of turning into a Failure.
        return Result.Success
    }
}
