/*
 * Event that pairs a locking device's address and a new state string with a firmware update
 * progress value. Code outside this module builds it through the companion's new factory.
 */
package com.alraria.mobilesdk.api.model.event

import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress

data class FirmwareUpdateProgressChange internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val newState: String,
    val progress: FirmwareUpdateProgress,
) : LockingDeviceEvent {

    companion object {
        /**
         * Leaving out macAddress fills it from LockingDeviceMacAddress.random().
         */
        fun `new`(macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
                   newState: String,
                   progress: FirmwareUpdateProgress) = FirmwareUpdateProgressChange(macAddress, newState, progress)
    }
}
