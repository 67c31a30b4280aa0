/*
 * Declares the claiming contract: one call that returns either the identifiers and names of the
 * claimed device and its system, or a failure with a coarse reason.
 */
package com.alraria.mobilesdk.core.service.lockingdeviceclaiming

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.domain.model.lock.UnclaimedLockingDevice

interface ILockingDeviceClaimingFacade {

    sealed interface Result {
        data class Success(
            val lockingDeviceId: LockId,
            val lockingDeviceMacAddress: MacAddress,
            val lockingDeviceName: String,
            val systemId: SystemId,
            val systemName: String
        ) : Result

        data class Failure(val reason: FailureReason) : Result
    }

    /**
     * Two reasons let callers tell a missing internet connection apart from every other failure.
     */
    enum class FailureReason {
        InternalError,
        NetworkError
    }

    fun claimLockingDevice(
        macAddress: MacAddress,
        unclaimedLockingDevice: UnclaimedLockingDevice
    ): Result
}
