/*
 * Converts an internal handle state change into the public HandleStateChange, pairing the device
 * MAC address with UNKNOWN, OPEN or CLOSED, named after the matching LockHandleStateModel
 * constant.
 */
package com.alraria.mobilesdk.adapter.usecases.eventlistening

import com.alraria.mobilesdk.api.model.event.HandleStateChange
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel

fun EventModel.LockHandleStateChange.toApiModel(): HandleStateChange {
    val state = when (newState) {
        LockHandleStateModel.UNKNOWN -> "UNKNOWN"
        LockHandleStateModel.OPEN -> "OPEN"
        LockHandleStateModel.CLOSED -> "CLOSED"
    }
    return HandleStateChange(LockingDeviceMacAddress(macAddress), state)
}
