/*
 * Reacts to an operating device deactivation event by removing that system's data and wiping
 * shared local state when it was the device's last activation. Construction registers the instance
 * with the event handler registry, so it receives events as soon as it is built. handleEvent
 * passes the event's system id to deactivateOperatingDeviceFromSystem. That method reads all
 * activations once and deletes the matching system's data through SystemDataCleanupService. Only
 * after that does it call resetLocalData. Nothing here checks the network or calls the platform;
 * the deactivation is only applied locally.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.core.port.spi.DatabaseClearingPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlClearingPort
import com.alraria.mobilesdk.core.port.spi.PlatformApiAccessTokenClearingPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialClearingPort
import com.alraria.mobilesdk.domain.event.OperatingDeviceDeactivatedEvent
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.port.DomainEventHandler
import com.alraria.mobilesdk.domain.port.DomainEventHandlerRegistry
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

class HandlePlatformOperatingDeviceDeactivationService(
    domainEventHandlerRegistry: DomainEventHandlerRegistry,
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val systemDataCleanupService: SystemDataCleanupService,
    private val legacyClientCredentialsClearingPort: LegacyClientCredentialClearingPort,
    private val environmentUrlClearingPort: EnvironmentUrlClearingPort,
    private val accessTokenClearingPort: PlatformApiAccessTokenClearingPort,
    private val databaseClearingPort: DatabaseClearingPort,
) : DomainEventHandler<OperatingDeviceDeactivatedEvent> {

    private val logger = MobileSdkLogger(HandlePlatformOperatingDeviceDeactivationService::class.java)

    init {
        // The key is a plain string, so it must match the name the registry uses to dispatch
        // OperatingDeviceDeactivatedEvent, or this handler is never invoked.
        domainEventHandlerRegistry.registerEventHandler(
            "OperatingDeviceDeactivatedEvent",
            this,
        )
    }

    private suspend fun deactivateOperatingDeviceFromSystem(systemId: SystemId) {
        logger.info("Deactivating operating device from system `$systemId`")

        // 1. Get activation for system, if none exists do nothing
        val operatingDeviceActivations = operatingDeviceActivationRepository.findAll()
        // Only the first activation with a matching system id is used; an unknown system id is a
        // no-op rather than an error.
        val activation = operatingDeviceActivations.firstOrNull { it.systemId == systemId }
        if (activation == null) {
            logger.info("No operating device activations found for system `$systemId`")
            return
        }

        // 2. Delete the system's data
        systemDataCleanupService.deleteSystemDataOnDeactivation(activation)
        logger.info("Deactivated from system `$systemId`")

        // 3. If last activation, reset local data
        if (operatingDeviceActivations.size == 1) {
            logger.info("Activation is the only activation, resetting all local data")
            resetLocalData()
        }
    }

    /**
     * Clears legacy credentials, the environment url, the database and access tokens, in that
     * order; an exception from one step skips every later step.
     */
    private fun resetLocalData() {
        logger.info("Resetting operating device local data")

        logger.info("Removing legacy client credentials")
        legacyClientCredentialsClearingPort.clearLegacyCredentials()

        logger.info("Clearing environment url")
        environmentUrlClearingPort.clear()

        logger.info("Clearing database")
        databaseClearingPort.clear()

        logger.info("Clearing all access tokens")
        accessTokenClearingPort.clearAllAccessTokens()
    }

    override suspend fun handleEvent(event: OperatingDeviceDeactivatedEvent) {
        logger.info("Handling event $event")
        deactivateOperatingDeviceFromSystem(event.systemId)
    }
}
