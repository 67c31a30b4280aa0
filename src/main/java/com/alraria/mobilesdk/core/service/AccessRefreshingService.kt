/*
 * Refreshes stored accesses for known systems by fetching them from the backend, and falls back to
 * the locally stored ones when a fetch fails. The suspend entry point starts one async job per
 * system on the injected scope, waits for all of them and merges their lists. The single-system
 * entry point looks the system up and runs the same per-system routine synchronously.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.AccessFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.AccessFetchingException
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class AccessRefreshingService(
    private val systemRepository: SystemRepository,
    private val accessFetchingPort: AccessFetchingPort,
    private val accessRepository: AccessRepository,
    private val coroutineScope: CoroutineScope,
) : IAccessRefreshingService {

    private val logger = MobileSdkLogger(AccessRefreshingService::class.java)

    override suspend fun refreshAccesses(): IAccessRefreshingService.Result {
        val systems = systemRepository.getAllSystems()

        val systemResults = systems
            .map {
                // Jobs run on the injected scope rather than the caller's, so systems are fetched
                // concurrently, and awaitAll rethrows if any job fails with an exception not
                // caught below.
                coroutineScope.async {
                    refreshAccesses(it)
                }
            }.awaitAll()

        // A mixed outcome counts as backend: with two systems where one is fetched and one falls
        // back, the result is FromBackend holding both lists. With no systems at all, the result
        // is an empty FromDatabase.
        val hasFromBackendResults = systemResults.any { it is IAccessRefreshingService.Result.FromBackend }

        val allAccesses = mutableListOf<AccessModel>()
        systemResults.forEach { allAccesses.addAll(it.accesses) }

        return if (hasFromBackendResults) {
            IAccessRefreshingService.Result.FromBackend(allAccesses)
        } else {
            IAccessRefreshingService.Result.FromDatabase(allAccesses)
        }
    }

    override fun refreshAccessesBySystemId(systemId: SystemId): IAccessRefreshingService.Result {
        val system = systemRepository.getSystemById(systemId)
        return if (system != null) {
            refreshAccesses(system)
        } else {
            // An unknown system id yields an empty FromDatabase result rather than an error.
            IAccessRefreshingService.Result.FromDatabase(emptyList())
        }
    }

    // Falls back to the locally stored accesses when fetching from the backend fails.
    private fun refreshAccesses(system: SystemModel): IAccessRefreshingService.Result {
        try {
            logger.info("Fetching accesses from system ´${system.id}´")
            val accesses = accessFetchingPort.fetch(system)
            logger.info("Fetched ´${accesses.size}´ accesses from system ´${system.id}´")
            // Stored accesses are replaced only after a successful fetch, so a failed fetch leaves
            // them intact for the fallback read in the catch block.
            accessRepository.replaceAccesses(system.id, accesses)
            return IAccessRefreshingService.Result.FromBackend(accesses)
        } catch (e: AccessFetchingException) {
            logger.warning("Fetching accesses from system ´${system.id}´ failed", e)
            logger.info("Loading local accesses from system ´${system.id}´.")
            val localAccesses = accessRepository.findAllBySystemId(system.id)
            logger.info("Loaded ${localAccesses.size} accesses from system ´${system.id}´.")
            return IAccessRefreshingService.Result.FromDatabase(localAccesses)
        }
    }
}
