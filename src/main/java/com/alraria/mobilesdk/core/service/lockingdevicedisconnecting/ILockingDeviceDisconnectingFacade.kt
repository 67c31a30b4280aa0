/*
 * Contract for disconnecting from a lock by MAC address. It returns success or a failure with its
 * reason, without suspending.
 */
package com.alraria.mobilesdk.core.service.lockingdevicedisconnecting

import com.alraria.mobilesdk.domain.model.lock.MacAddress

interface ILockingDeviceDisconnectingFacade {
    fun disconnectFromLockingDevice(macAddress: MacAddress): Result

    sealed interface Result {
        data object Success : Result
        data class Failure(val reason: DisconnectingFailureReason) : Result
    }
}
