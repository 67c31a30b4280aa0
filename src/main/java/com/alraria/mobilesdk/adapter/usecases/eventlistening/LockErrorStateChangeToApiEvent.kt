/*
 * Converts an internal lock error state change into the public ErrorStateChange, giving the error
 * state as a string with the same name as the LockErrorStateModel constant.
 */
package com.alraria.mobilesdk.adapter.usecases.eventlistening

import com.alraria.mobilesdk.api.model.event.ErrorStateChange
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel

fun EventModel.LockErrorStateChange.toApiModel(): ErrorStateChange {
    // With no else branch, a new LockErrorStateModel value fails compilation until it is mapped
    // here.
    val state = when (newState) {
        LockErrorStateModel.NO_ERROR -> "NO_ERROR"
        LockErrorStateModel.ANALYZING -> "ANALYZING"
        LockErrorStateModel.RUNNING_BLINDLY -> "RUNNING_BLINDLY"
        LockErrorStateModel.SENSOR_PROBLEM_RESOLVED -> "SENSOR_PROBLEM_RESOLVED"
        LockErrorStateModel.IRREVERSIBLY_BROKEN -> "IRREVERSIBLY_BROKEN"
    }
    return ErrorStateChange(LockingDeviceMacAddress(macAddress), state)
}
