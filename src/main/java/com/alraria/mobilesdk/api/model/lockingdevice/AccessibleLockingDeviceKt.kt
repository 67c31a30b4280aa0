/*
 * Turns accesses and offline keys into one list of periods ordered by start; only accesses holding
 * an OPEN or UPDATE_FIRMWARE permission count.
 */
@file:JvmName("AccessibleLockingDeviceKt")

package com.alraria.mobilesdk.api.model.lockingdevice

import com.alraria.mobilesdk.api.model.LockAccessPeriod
import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.api.model.access.Access

private fun Access.canBeUsedToOperate(): Boolean = this.permissions.any { it == "OPEN" || it == "UPDATE_FIRMWARE" }

/**
 * Offline keys are added without any permission check, and overlapping periods stay separate.
 */
internal fun List<Access>.getLockAccessPeriods(offlineKeys: List<OfflineKey>): List<LockAccessPeriod> = this.filter {
    it.canBeUsedToOperate()
}.map { LockAccessPeriod(it.start, it.end) }.plus(offlineKeys.map { LockAccessPeriod(it.start, it.end) }).sortedBy { it.start }
