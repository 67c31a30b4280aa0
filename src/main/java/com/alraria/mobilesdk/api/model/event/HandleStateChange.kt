/*
 * Event for a locking device's handle, giving its new state as a plain string. Code outside this
 * module creates it through new.
 */
package com.alraria.mobilesdk.api.model.event

import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress

data class HandleStateChange internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val newState: String,
) : LockingDeviceEvent {

    companion object {
        /**
         * Leaving out macAddress falls back to LockingDeviceMacAddress.random().
         */
        fun `new`(macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
                   newState: String) = HandleStateChange(macAddress, newState)
    }
}
