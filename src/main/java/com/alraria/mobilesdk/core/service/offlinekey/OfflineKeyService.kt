/*
 * Serves both offline key contracts on top of a repository and a cleaning port. Fetching reads
 * every key from the repository and logs the count. Saving stores the key first and then schedules
 * its clearing, using the id the repository returned.
 */
package com.alraria.mobilesdk.core.service.offlinekey

import com.alraria.mobilesdk.core.port.spi.offlinekey.OfflineKeyCleaningPort
import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.domain.repository.OfflineKeyRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class OfflineKeyService(
    private val offlineKeyRepository: OfflineKeyRepository,
    private val offlineKeyCleaningPort: OfflineKeyCleaningPort,
) : ISaveOfflineKeyService, IFetchOfflineKeysService {

    private val logger: IMobileSdkLogger = MobileSdkLogger(OfflineKeyService::class.java)

    override fun fetchOfflineKeys(): List<OfflineKeyModel> {
        logger.info("Fetching offline keys")
        val offlineKeys = offlineKeyRepository.getOfflineKeys()
        logger.info("Found ${offlineKeys.size} offline keys")
        return offlineKeys
    }

    override fun saveOfflineKey(offlineKey: OfflineKeyModel): OfflineKeyModel {
        logger.info("Saving offline key.")
        // The id exists only after the repository write, so scheduling must follow it; if the save
        // throws, no clearing is scheduled.
        val offlineKeyId = offlineKeyRepository.saveOfflineKey(offlineKey)
        logger.info("Offline key saved with id: $offlineKeyId.")
        logger.info("Scheduling cleaning for offline key: $offlineKeyId.")
        offlineKeyCleaningPort.scheduleClearing(offlineKey, offlineKeyId)
        // Returns the same model that was passed in, not one built from the returned id.
        return offlineKey
    }
}
