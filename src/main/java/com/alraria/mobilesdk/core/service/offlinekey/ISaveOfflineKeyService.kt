/*
 * Contract for storing one offline key and returning a key model.
 */
package com.alraria.mobilesdk.core.service.offlinekey

import com.alraria.mobilesdk.domain.model.OfflineKeyModel

interface ISaveOfflineKeyService {
    fun saveOfflineKey(offlineKey: OfflineKeyModel): OfflineKeyModel
}
