/*
 * Replaces the stored lock certificates of each known system with freshly fetched ones.
 * refreshCertificates reads all systems and starts one async job per system in the supplied scope.
 * Each job runs the private overload, which fetches that system's certificates and swaps them into
 * the repository, or logs a warning and leaves the stored ones untouched.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificatesFetchingPort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class CertificateRefreshingService(
    private val lockCertificatesFetching: LockCertificatesFetchingPort,
    private val lockingDeviceCertificateRepository: LockingDeviceCertificateRepository,
    private val systemRepository: SystemRepository,
    private val coroutineScope: CoroutineScope,
) : ICertificateRefreshingService {
    private val logger: IMobileSdkLogger = MobileSdkLogger(CertificateRefreshingService::class.java)
    override fun refreshCertificates() {
        logger.info("Refreshing certificates")

        val systems = systemRepository.getAllSystems()

        // The Deferred results are never awaited, so the call returns before any refresh finishes;
        // with no systems nothing is started.
        systems.map {
            coroutineScope.async { refreshCertificates(it.id) }
        }
    }

    private fun refreshCertificates(systemId: SystemId) {
        logger.info("Fetching certificates from system `${systemId}`")
        lockCertificatesFetching.fetch(systemId).onSuccess {
            logger.info("Fetched certificates `${it}`")

            logger.info("Replacing certificates for system `${systemId}`")

            // Deleting before saving replaces rather than merges: certificates missing from the
            // fetch are dropped, and an empty fetch clears the system's certificates.
            lockingDeviceCertificateRepository.deleteBySystemId(systemId)
            lockingDeviceCertificateRepository.save(it)

            logger.info("Certificates refreshed for system `${systemId}`")
        }.onFailure {
            logger.warning("Failed to fetch certificates for system `${systemId}`", it)
        }
    }
}
