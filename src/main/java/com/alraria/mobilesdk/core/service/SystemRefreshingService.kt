/*
 * Fetches a system from a remote port, saves it to the repository and returns it, or returns null.
 * The legacy path uses credentials not tied to a system, while the by-id path asks for one system
 * id. Any exception from fetching or saving is logged as a warning and turned into null. A caller
 * therefore cannot tell a failure from an unknown system by the return value alone.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.LegacySystemFetchingPort
import com.alraria.mobilesdk.core.port.spi.SystemFetchingPort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

class SystemRefreshingService(
    private val systemFetching: SystemFetchingPort,
    private val systemRepository: SystemRepository,
    private val legacySystemFetchingPort: LegacySystemFetchingPort,
) : ISystemRefreshingService {

    private val logger: IMobileSdkLogger = MobileSdkLogger(SystemRefreshingService::class.java)

    override fun refreshSystemBeforeMultiSystemMigration(): SystemModel? {
        logger.info("Refreshing system before multi system migration")
        return runCatching {
            logger.info("Fetching system from Platform")
            val systemFromLegacyFetching = legacySystemFetchingPort.fetchSystemUsingNonSystemAwareCredentials()
            // The save comes before the return, so if saving throws, the fetched system is
            // discarded and the caller gets null.
            systemRepository.saveSystem(systemFromLegacyFetching)
            logger.info("System `${systemFromLegacyFetching.id}` refreshed")
            systemFromLegacyFetching
        }.onFailure { logger.warning("Failed to refresh system", it) }.getOrNull()
    }

    override fun refreshSystemById(systemId: SystemId): SystemModel? {
        return runCatching {
            logger.info("Refreshing system `$systemId`")
            // An empty list gives null, and any systems after the first are ignored.
            val systemFromFetching = systemFetching.fetchSystems(systemId).firstOrNull()
            if (systemFromFetching != null) {
                systemRepository.saveSystem(systemFromFetching)
                logger.info("System `$systemId` refreshed")
            } else {
                logger.warning("System `$systemId` not found")
            }
            systemFromFetching
        }.onFailure { logger.warning("Failed to refresh system `$systemId`", it) }.getOrNull()
    }
}
