/*
 * Claims a connected, claimable locking device on behalf of the public API. It converts the API
 * MAC address and claim details into domain values, calls the claiming facade, and hands the
 * outcome to the callback. Success fields are rewrapped as API types, and each failure reason
 * becomes a fixed message.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceClaiming
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedClaimableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.ILockingDeviceClaimingFacade
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockingDeviceClaimingUseCase(
    private val lockingDeviceClaimingService: ILockingDeviceClaimingFacade
) : LockingDeviceClaiming {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceClaimingUseCase::class.java)

    /**
     * The facade is called synchronously, so the callback runs on the caller's thread only after
     * the facade returns; if the facade throws, the exception propagates and the callback is not
     * called.
     */
    override fun claimLockingDevice(
        claimableConnectedLockingDevice: ConnectedClaimableLockingDevice,
        unclaimedLockingDevice: UnclaimedLockingDevice,
        callback: Consumer<LockingDeviceClaiming.Result>
    ) {
        // Only the device's MAC address is logged, not the name or system details from the claim
        // request.
        logger.info("Starting to claim locking device `${claimableConnectedLockingDevice.macAddress}`")

        when (val result = lockingDeviceClaimingService.claimLockingDevice(
            MacAddress(claimableConnectedLockingDevice.macAddress.value),
            unclaimedLockingDevice.toUnclaimedLockingDevice()
        )) {
            is ILockingDeviceClaimingFacade.Result.Success -> {
                callback.accept(
                    LockingDeviceClaiming.Result.Success(
                        result.lockingDeviceId.id,
                        LockingDeviceMacAddress(result.lockingDeviceMacAddress.value),
                        result.lockingDeviceName,
                        result.systemId.id,
                        result.systemName
                    )
                )
            }

            is ILockingDeviceClaimingFacade.Result.Failure -> {
                // Callers get only a message string, so a network failure can be told apart from
                // an internal one only by its text.
                callback.accept(
                    LockingDeviceClaiming.Result.Failure(
                        when (result.reason) {
                            ILockingDeviceClaimingFacade.FailureReason.InternalError -> "Locking device claiming failed due to internal failure"
                            ILockingDeviceClaimingFacade.FailureReason.NetworkError -> "Locking device claiming failed due to network failure"
                        }
                    )
                )
            }
        }
    }
}
