/*
 * Chooses how to log in to a claimed lock. Stored accesses matching the lock's advertised bytes
 * are preferred, and at most three currently valid ones go to the accesses login service. Offline
 * keys go to the offline-keys login service only when no valid access is found. Unclaimed locks,
 * and locks with no keys of either kind, are only logged.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.OfflineKeyRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.time.OffsetDateTime

class LockLoginService(
    private val lockLoginWithAccessesService: ILockLoginWithAccessesService,
    private val lockLoginWithOfflineKeysService: ILockLoginWithOfflineKeysService,
    private val accessRepository: AccessRepository,
    private val offlineKeyRepository: OfflineKeyRepository
) : ILockLoginService {

    private val logger = MobileSdkLogger(LockLoginService::class.java)

    /**
     * Get accesses that are suitable for logging in to
     *
     * @return a list of up to 3 access models
     */
    private fun getAccesses(lockModel: LockModel): List<AccessModel> {
        // This is checked here as well as in login, so an unclaimed lock yields an empty list
        // without a repository lookup.
        if (lockModel.isClaimed) {
            logger.info("Retrieving valid accesses for lock `${lockModel.address}` with advertised bytes `${lockModel.advertisedBytes}` and taking first `${MAXIMUM_NUMBER_OF_ACCESSES_WHEN_LOGGING_IN}`")
            // Validity is checked against the current time separately for each access, and take
            // keeps the repository's order, so with five valid accesses only the first three are
            // used.
            val foundAccesses = accessRepository.findAllByAdvertisedPublicKeyBytes(lockModel.advertisedBytes)
                .filter { it.isValidAccessTime(OffsetDateTime.now()) }
                .take(MAXIMUM_NUMBER_OF_ACCESSES_WHEN_LOGGING_IN)
            return foundAccesses
        }
        return emptyList()
    }

    override fun login(lock: LockModel) {
        val macAddress = lock.address
        if (!lock.isClaimed) {
            logger.info("Could not login to lock `$macAddress`: lock is not claimed")
            return
        }

        val accesses = getAccesses(lock)
        logger.info("Got accesses $accesses for lock `$macAddress` to login with")
        // Returning here means offline keys are never tried while any valid access exists,
        // whatever that login produces.
        if (accesses.isNotEmpty()) {
            lockLoginWithAccessesService.login(macAddress, accesses)
            return
        }

        val offlineKeys = offlineKeyRepository.getOfflineKeys(lock.advertisedBytes)
        if (offlineKeys.isNotEmpty()) {
            lockLoginWithOfflineKeysService.login(macAddress, offlineKeys)
            return
        }
        logger.info("Could not login to lock `$macAddress`: no keys found")
    }

    companion object {
        private const val MAXIMUM_NUMBER_OF_ACCESSES_WHEN_LOGGING_IN = 3
    }
}
