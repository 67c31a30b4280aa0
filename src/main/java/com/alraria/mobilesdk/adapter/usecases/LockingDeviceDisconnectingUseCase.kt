/*
 * Disconnects from a connected locking device and reports the outcome through a callback. The API
 * MAC address is rewrapped as the domain MacAddress and passed to the facade, which returns its
 * result directly. The callback therefore runs on the calling thread before this method returns.
 * Facade success maps to the API Success, and the LockingDeviceNotConnected failure maps to an API
 * Failure with a fixed message.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.LockingDeviceDisconnecting
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice
import com.alraria.mobilesdk.core.service.lockingdevicedisconnecting.DisconnectingFailureReason
import com.alraria.mobilesdk.core.service.lockingdevicedisconnecting.ILockingDeviceDisconnectingFacade
import com.alraria.mobilesdk.core.service.lockingdevicedisconnecting.LockingDeviceDisconnectingFacade
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockingDeviceDisconnectingUseCase(
    private val lockingDeviceDisconnectingFacade: LockingDeviceDisconnectingFacade
) : LockingDeviceDisconnecting {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceDisconnectingUseCase::class.java)

    override fun disconnectFromLockingDevice(
        connectedLockingDevice: ConnectedLockingDevice,
        callback: Consumer<LockingDeviceDisconnecting.Result>
    ) {
        logger.info("Disconnecting from lock `${connectedLockingDevice.macAddress}`")

        // The facade call is synchronous, with no coroutine or callback on this side, so the
        // caller waits until the facade returns.
        val disconnectionResult = lockingDeviceDisconnectingFacade.disconnectFromLockingDevice(
            macAddress = MacAddress(
                value = connectedLockingDevice.macAddress.value
            )
        )

        when (disconnectionResult) {
            is ILockingDeviceDisconnectingFacade.Result.Success -> {
                callback.accept(LockingDeviceDisconnecting.Result.Success)
            }

            is ILockingDeviceDisconnectingFacade.Result.Failure -> {
                when (disconnectionResult.reason) {
                    DisconnectingFailureReason.LockingDeviceNotConnected -> {
                        // The API failure carries only a string, so the facade's reason is turned
                        // into a fixed text message.
                        callback.accept(LockingDeviceDisconnecting.Result.Failure(
                            reason = "Locking device not connected"
                        ))
                    }
                }
            }
        }
    }
}
