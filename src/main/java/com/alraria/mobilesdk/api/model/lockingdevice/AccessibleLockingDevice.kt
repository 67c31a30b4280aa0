/*
 * Works out when a device may be operated: periods from accesses and offline keys are merged and
 * sorted by start, those already ended are dropped, and the rest are checked against a time.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import com.alraria.mobilesdk.api.model.LockAccessPeriod
import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.api.model.access.Access
import java.time.OffsetDateTime

interface AccessibleLockingDevice {
    val accesses: List<Access>
    val offlineKeys: List<OfflineKey>

    /**
     * Do not set, backed by [this.accesses] and [this.offlineKeys]
     */
    val accessTimePeriods: List<LockAccessPeriod>
        get() {
            val now = OffsetDateTime.now()
            return this.accesses.getLockAccessPeriods(this.offlineKeys).filter { it.end.isAfter(now) }
        }

    /**
     * Both bounds are exclusive, and ended periods are already gone, so a past atTime inside an
     * ended period still gives false.
     */
    fun canBeOperated(atTime: OffsetDateTime): Boolean = this.accessTimePeriods.any { it.start.isBefore(atTime) and it.end.isAfter(atTime) }
}
