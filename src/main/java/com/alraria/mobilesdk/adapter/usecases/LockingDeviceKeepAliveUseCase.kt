/*
 * Asks the keep-alive port to keep an existing lock connection open and reports the boolean
 * outcome to the caller through a callback, synchronously on the calling thread.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.LockingDeviceKeepAlive
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice
import com.alraria.mobilesdk.core.port.spi.LockKeepAlivePort
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockingDeviceKeepAliveUseCase(
    private val lockKeepAlive: LockKeepAlivePort
) : LockingDeviceKeepAlive {
    private val logger = MobileSdkLogger(LockingDeviceKeepAliveUseCase::class.java)

    override fun keepConnectionAlive(
        connectedLockingDevice: ConnectedLockingDevice,
        callback: Consumer<LockingDeviceKeepAlive.Result>
    ) {
        val lockMacAddress = connectedLockingDevice.macAddress

        logger.info("Keeping lock `$lockMacAddress` connection alive")

        // The port returns only true or false, so a failure carries one fixed reason text with no
        // further detail.
        when (lockKeepAlive.keepAlive(macAddress = lockMacAddress.value)) {
            true -> {
                // The callback runs before the success is logged, so this log line comes after
                // whatever the caller's consumer does.
                callback.accept(
                    LockingDeviceKeepAlive.Result.Success
                )

                logger.info("Kept lock `$lockMacAddress` connection alive")
            }

            false -> {
                callback.accept(
                    LockingDeviceKeepAlive.Result.Failure(
                        reason = "Keep alive internal failure"
                    )
                )

                logger.warning("Keeping `$lockMacAddress` connection alive failed")
            }
        }
    }
}
