/*
 * Contract for subscribing to state-change events of one lock by MAC address.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.domain.model.lock.LockId

interface ILockEventMonitoringService {
    fun subscribeToLockStateChangeEvents(macAddress: String, lockId: LockId?)
}
