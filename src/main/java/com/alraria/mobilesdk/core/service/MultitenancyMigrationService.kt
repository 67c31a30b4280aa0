/*
 * Moves a single-system setup onto system-aware storage on the injected dispatcher. migrate picks
 * the one stored system, or refreshes one from the legacy client credentials when none is stored,
 * then stores those credentials under that system's id and records an active operating device
 * activation for it. Migration stops without changes when more than one system is stored or when
 * no system can be obtained. Both saving steps check for existing data first, so a repeated run
 * neither overwrites credentials nor adds a second activation for the same system.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlGettingWithoutDefaultUrlPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointIdGettingPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialGettingPort
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationId
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class MultitenancyMigrationService(
    private val systemRepository: SystemRepository,
    private val legacyClientCredentialGettingPort: LegacyClientCredentialGettingPort,
    private val systemRefreshingService: ISystemRefreshingService,
    private val systemApiCredentialRepository: SystemApiCredentialRepository,
    private val environmentUrlGettingWithoutDefaultUrlPort: EnvironmentUrlGettingWithoutDefaultUrlPort,
    private val tsmEndpointIdGettingPort: TsmEndpointIdGettingPort,
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : IMultitenancyMigrationService {
    private val logger = MobileSdkLogger(MultitenancyMigrationService::class.java)

    /**
     * The repository and port calls in this class are plain non-suspending calls, and all of them
     * run on the given dispatcher.
     */
    override suspend fun migrate(): Unit = withContext(
        coroutineDispatcher,
    ) {
        logger.info("Starting multitenancy migration")
        val systems = getUsersCurrentSystems()
        // Example: two stored systems end the migration here, zero systems trigger a refresh, and
        // exactly one system is used directly.
        val system = when {
            systems.size > 1 -> {
                logger.info("Multiple available systems found, not continuing migration")
                return@withContext
            }

            // If no legacy credentials exist or the refresh yields no system, migrate returns
            // without saving anything.
            systems.isEmpty() -> handleRefreshingInitialSystem() ?: return@withContext

            else -> systems.first()
        }
        // The activation step runs even when no credentials were found to migrate, because
        // migrateCredentialsForSystem never stops the caller.
        migrateCredentialsForSystem(system)
        saveOperatingDeviceActivation(system)
    }

    private fun getUsersCurrentSystems(): List<SystemModel> {
        logger.info("Finding client's current active systems")
        val systems = systemRepository.getAllSystems()
        logger.info("Found ${systems.size} systems")
        return systems
    }

    /**
     * A refresh is attempted only when legacy credentials exist, and the method returns null if
     * either the credentials or the refreshed system are missing.
     */
    private fun handleRefreshingInitialSystem(): SystemModel? {
        logger.info("Refreshing initial system for user, because none exists in mobile database")
        val credentials = legacyClientCredentialGettingPort.getLegacyCredentials()
        return if (credentials != null) {
            logger.info("Client credentials found, refreshing initial system")
            val system = systemRefreshingService.refreshSystemBeforeMultiSystemMigration()
            if (system != null) {
                logger.info("Refreshed system `${system.id}`")
                system
            } else {
                null
            }
        } else {
            logger.info("No client credentials found, operating device is not activated.")
            null
        }
    }

    private fun migrateCredentialsForSystem(system: SystemModel) {
        logger.info("Using system `${system.id}` for migrating to system aware credentials")
        logger.info("Finding system aware credentials for system `${system.id}`")
        val credentials = systemApiCredentialRepository.getSystemApiCredentials(system.id)
        // Existing system-aware credentials are left unchanged and are never replaced by the
        // legacy ones.
        if (credentials != null) {
            logger.info("System aware credentials already exists for system `${system.id}`")
            return
        } else {
            logger.info("System aware credentials do not exist for system `${system.id}`, creating new system aware credentials")
            // Save the credentials to the new system
            val clientCredentials = legacyClientCredentialGettingPort.getLegacyCredentials()
            if (clientCredentials != null) {
                systemApiCredentialRepository.saveSystemApiCredentials(system.id, clientCredentials)
                logger.info("Created new system aware credentials for system `${system.id}`")
            } else {
                logger.info("No client credentials found to migrate")
            }
        }
    }

    private fun saveOperatingDeviceActivation(system: SystemModel) {
        logger.info("Saving operating device activation with system `${system.id}`")
        // Every stored activation is scanned and the first one whose systemId matches counts as
        // existing.
        val operatingDeviceActivation =
            operatingDeviceActivationRepository.findAll().firstOrNull { it.systemId == system.id }
        if (operatingDeviceActivation != null) {
            logger.info("Operating device activation already exists for system `${system.id}`")
            return
        } else {
            val environmentUrl = environmentUrlGettingWithoutDefaultUrlPort.getEnvironmentUrlWithoutDefault()
            // A missing environment URL or endpoint id is only logged as an error: nothing is
            // saved and no exception is thrown.
            if (environmentUrl == null) {
                logger.error("Environment URL is not set, cannot save operating device activation")
                return
            }
            val tsmEndpointId = tsmEndpointIdGettingPort.getPersonalizedEndpointId()
            if (tsmEndpointId == null) {
                logger.error("TSM endpoint id is not set, cannot save operating device activation")
                return
            }
            // Each new activation gets a fresh random id, has no invitation code and is marked
            // ACTIVE right away.
            val activation = OperatingDeviceActivationModel(
                id = OperatingDeviceActivationId.random(),
                systemId = system.id,
                systemName = system.name,
                invitationCode = null,
                environmentUrl = environmentUrl,
                endpointId = tsmEndpointId,
                status = OperatingDeviceActivationStatus.ACTIVE,
            )
            operatingDeviceActivationRepository.save(activation)
            logger.info(
                "Saved operating device activation with system `${system.id}`," +
                    " endpoint id `${tsmEndpointId.value}` and environment url `$environmentUrl`",
            )
        }
    }
}
