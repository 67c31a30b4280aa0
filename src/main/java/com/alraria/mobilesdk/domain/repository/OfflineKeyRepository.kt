/*
 * Declares storage of OfflineKeyModel values; saveOfflineKey returns a Long id, which is what
 * deleteOfflineKey takes to remove that key.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes

interface OfflineKeyRepository {
    fun getOfflineKeys(): List<OfflineKeyModel>

    /**
     * Overload that narrows the result to keys for one advertised public key.
     */
    fun getOfflineKeys(advertisedPublicKeyBytes: LockingDeviceAdvertisedPublicKeyBytes): List<OfflineKeyModel>

    fun saveOfflineKey(offlineKeyModel: OfflineKeyModel): Long

    fun deleteOfflineKey(id: Long)
}
