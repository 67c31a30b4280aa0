/*
 * Claims an unclaimed locking device through an existing connection and reports the outcome
 * asynchronously to a callback as a sealed Result. Success carries the device's id, MAC address
 * and name, plus a system id and name. Failure carries only a reason string. Callers chain
 * onClaimed and onFailure, and each returns the same Result.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedClaimableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice
import java.util.UUID

interface LockingDeviceClaiming {
    fun claimLockingDevice(
        claimableConnectedLockingDevice: ConnectedClaimableLockingDevice,
        unclaimedLockingDevice: UnclaimedLockingDevice,
        callback: Consumer<Result>
    )

    sealed interface Result {
        data class Success(
            val lockingDeviceId: UUID, val lockingDeviceMacAddress: LockingDeviceMacAddress,
            val lockingDeviceName: String, val systemId: UUID, val systemName: String
        ) : Result

        data class Failure(val reason: String) : Result

        fun onClaimed(block: Consumer<Success?>): Result {
            if (this is Success) {
                block.accept(this)
            }
            return this
        }

        // Unlike onClaimed, this passes only the reason string to block, not the Failure object.
        fun onFailure(block: Consumer<String?>): Result {
            if (this is Failure) {
                block.accept(reason)
            }
            return this
        }
    }

    /**
     * Failure reasons are plain strings, so compare Failure.reason against these constants.
     */
    object LockingDeviceClaimingFailureReason {
        const val CLAIMING_INTERNAL_FAILURE = "Locking device claiming failed due to internal failure"
        const val CLAIMING_NETWORK_FAILURE = "Locking device claiming failed due to network failure"
    }
}
