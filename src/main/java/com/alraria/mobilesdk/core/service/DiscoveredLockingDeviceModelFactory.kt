/*
 * Builds the model for a discovered lock by matching its advertised bytes against stored accesses
 * and offline keys. When accesses match, the first one alone decides which certificate and system
 * are attached; with no match, both are null.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.lock.DiscoveredLockingDeviceModel
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.domain.repository.OfflineKeyRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository

class DiscoveredLockingDeviceModelFactory(
        private val accessRepository: AccessRepository,
        private val systemRepository: SystemRepository,
        private val lockingDeviceCertificateRepository: LockingDeviceCertificateRepository,
        private val offlineKeyRepository: OfflineKeyRepository,
) {

    fun createDiscoveredLockingDeviceModel(lock: LockModel): DiscoveredLockingDeviceModel {
        val accesses = accessRepository.findAllByAdvertisedPublicKeyBytes(lock.advertisedBytes)
        // Example: three matching accesses load the certificate and system for the first access
        // only, so the repository's ordering decides which one wins.
        val (system, lockingDeviceCertificate) = if (accesses.isNotEmpty()) {
            val firstAccess = accesses.first()
            val certificate = lockingDeviceCertificateRepository.loadByLockId(firstAccess.lockId)
            val system = systemRepository.getSystemById(firstAccess.systemId)

            Pair(system, certificate)
        } else {
            Pair(null, null)
        }
        // Offline keys are looked up whether or not any access matched.
        val offlineKeys = offlineKeyRepository.getOfflineKeys(lock.advertisedBytes)
        return DiscoveredLockingDeviceModel(lock, accesses, offlineKeys, system, lockingDeviceCertificate)
    }
}
