/*
 * Port that schedules removal of a given offline key for an entity id.
 */
package com.alraria.mobilesdk.core.port.spi.offlinekey

import com.alraria.mobilesdk.domain.model.OfflineKeyModel

interface OfflineKeyCleaningPort {
    fun scheduleClearing(offlineKeyModel: OfflineKeyModel, entityId: Long)
}
