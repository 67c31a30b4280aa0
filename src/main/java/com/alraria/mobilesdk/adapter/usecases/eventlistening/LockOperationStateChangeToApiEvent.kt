/*
 * Converts an internal lock operation state change into the public LockStateChange, passing the
 * new operation state on as a string named after its LockOperationStateModel constant.
 */
package com.alraria.mobilesdk.adapter.usecases.eventlistening

import com.alraria.mobilesdk.api.model.event.LockStateChange
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel

fun EventModel.LockOperationStateChange.toApiModel(): LockStateChange {
    // The when lists all six states with no else, so each reported state maps to exactly one
    // string.
    val state = when (newState) {
        LockOperationStateModel.UNKNOWN -> "UNKNOWN"
        LockOperationStateModel.LOCKED -> "LOCKED"
        LockOperationStateModel.LOCKING -> "LOCKING"
        LockOperationStateModel.UNLOCKED -> "UNLOCKED"
        LockOperationStateModel.UNLOCKING -> "UNLOCKING"
        LockOperationStateModel.JAMMED -> "JAMMED"
    }
    return LockStateChange(LockingDeviceMacAddress(macAddress), state)
}
