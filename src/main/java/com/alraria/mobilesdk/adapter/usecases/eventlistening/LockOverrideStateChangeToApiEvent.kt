/*
 * Converts an internal override state change into the public OverrideStateChange; the UNKNOWN,
 * OPEN and CLOSED strings match the LockOverrideStateModel constant names, as in the handle state
 * mapping.
 */
package com.alraria.mobilesdk.adapter.usecases.eventlistening

import com.alraria.mobilesdk.api.model.event.OverrideStateChange
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel

fun EventModel.LockOverrideStateChange.toApiModel(): OverrideStateChange {
    val state = when (newState) {
        LockOverrideStateModel.UNKNOWN -> "UNKNOWN"
        LockOverrideStateModel.OPEN -> "OPEN"
        LockOverrideStateModel.CLOSED -> "CLOSED"
    }
    return OverrideStateChange(LockingDeviceMacAddress(macAddress), state)
}
