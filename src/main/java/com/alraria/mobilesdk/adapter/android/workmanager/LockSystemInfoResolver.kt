/*
 * Finds which system and lock an operational certificate belongs to. It queries, one at a time,
 * each known system whose operating device activation is ACTIVE, and returns the first match or
 * null.
 */
package com.alraria.mobilesdk.adapter.android.workmanager

import com.alraria.mobilesdk.core.port.spi.LockFetchingPort
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceOperationalCertificate
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Finds the system and lock an operational certificate belongs to, asking the platform of each
 * known system with an active activation in turn.
 */
internal class LockSystemInfoResolver(
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val systemRepository: SystemRepository,
    private val lockFetchingPort: LockFetchingPort,
) {
    private val logger = MobileSdkLogger(LockSystemInfoResolver::class.java)

    fun resolveLockSystemInfo(certificate: LockingDeviceOperationalCertificate): LockSystemInfo? {
        val activeSystemIds = operatingDeviceActivationRepository
            .findByActivationStatus(OperatingDeviceActivationStatus.ACTIVE)
            .map { it.systemId }
        // Systems are tried in the order getAllSystems returns them. The loop stops at the first
        // one that yields a lock, so later systems are not queried.
        for (system in systemRepository.getAllSystems().filter { it.id in activeSystemIds }) {
            // A failed lookup in one system is logged and treated as no match, so the search moves
            // on instead of aborting. A null or empty result also counts as no match.
            val lock = runCatching {
                lockFetchingPort.fetchLocks(system.id, LockFetchingPort.ByOperationalCertificate(certificate))?.firstOrNull()
            }.onFailure { logger.warning("Lock lookup failed in system `${system.id}`", it) }.getOrNull()
            // Only the first lock in the fetched list is used.
            if (lock != null) return LockSystemInfo(system.id, lock.id)
        }
        logger.warning("No lock found for the operational certificate")
        return null
    }
}
