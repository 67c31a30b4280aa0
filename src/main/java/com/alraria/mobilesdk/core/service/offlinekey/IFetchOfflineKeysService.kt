/*
 * Contract for reading all stored offline keys as one list.
 */
package com.alraria.mobilesdk.core.service.offlinekey

import com.alraria.mobilesdk.domain.model.OfflineKeyModel

interface IFetchOfflineKeysService {
    fun fetchOfflineKeys(): List<OfflineKeyModel>
}
