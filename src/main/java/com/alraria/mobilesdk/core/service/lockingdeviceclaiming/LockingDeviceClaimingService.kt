/*
 * Claims a locking device for a stored system and returns the certificates installed on it. The
 * system is looked up first to get its public key, then the device's installed certificates are
 * read, and only then is the claim sent with that key. Every exception along the way, including a
 * missing system, is captured into a failed Result and logged rather than thrown.
 */
package com.alraria.mobilesdk.core.service.lockingdeviceclaiming

import com.alraria.mobilesdk.core.port.spi.InstalledCertificateFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockClaimingPort
import com.alraria.mobilesdk.core.port.spi.exception.InternalException
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Claims a locking device by sending a claim request to the locking device.
 */
class LockingDeviceClaimingService(
    private val systemRepository: SystemRepository,
    private val lockClaiming: LockClaimingPort,
    private val installedCertificateFetchingPort: InstalledCertificateFetchingPort,
) {
    private val logger = MobileSdkLogger(LockingDeviceClaimingService::class.java)

    /**
     * Claims a locking device with the provided [macAddress] to the given [systemId].
     */
    fun claim(
        macAddress: MacAddress,
        systemId: SystemId,
    ): Result<InstalledCertificatesModel> {
        return runCatching {
            logger.info("Claiming locking device `$macAddress` to system `$systemId`")

            val system = systemRepository.getSystemById(systemId)
                ?: throw InternalException("System with id `$systemId` not found")

            // Read before the claim request, so a failed fetch means the claim is never sent.
            val installedCertificates =
                installedCertificateFetchingPort.fetchInstalledCertificates(macAddress.value)

            lockClaiming.claim(
                macAddress = macAddress.value,
                publicKey = system.publicKey,
            )

            // The certificates read before claiming are what the caller receives on success.
            installedCertificates
        }.onFailure { cause ->
            logger.warning("Claiming locking device failed", cause)
        }
    }
}
