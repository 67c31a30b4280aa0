/*
 * Contract for logging in to a lock by MAC address using offline keys.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.domain.model.OfflineKeyModel

interface ILockLoginWithOfflineKeysService {
    fun login(macAddress: String, offlineKeys: List<OfflineKeyModel>)
}
