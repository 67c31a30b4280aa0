/*
 * Starts and stops the background scan for advertising locking devices on behalf of the public
 * API. The caller's notification and two consumers are passed to the scanning service, and each
 * domain event is converted to its API form before it reaches the caller. Starting gives a
 * synchronous Success, or a Failure whose text names the missing precondition; the scan's findings
 * arrive later through the consumers. Stopping only delegates to the service.
 */
package com.alraria.mobilesdk.adapter.usecases

import android.app.Notification

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.LockDiscoveryStopping
import com.alraria.mobilesdk.api.LockingDeviceDiscoveryStarting
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.core.service.lockingdevicediscovery.ILockingDeviceScanningService
import com.alraria.mobilesdk.core.service.lockingdevicediscovery.LockDiscoveryStartingFailureReason
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockingDeviceDiscoveryUseCase(
    private val lockingDeviceScanningService: ILockingDeviceScanningService
) : LockingDeviceDiscoveryStarting, LockDiscoveryStopping {
    private val logger: IMobileSdkLogger = MobileSdkLogger(
        clazz = LockingDeviceDiscoveryUseCase::class.java
    )

    override fun startLockingDeviceDiscovery(
        notification: Notification,
        onDiscovered: Consumer<DiscoveredLockingDevice>,
        onDisappeared: Consumer<LockingDeviceMacAddress>
    ): LockingDeviceDiscoveryStarting.Result {
        logger.info("Starting locking device discovery")

        // The result is matched in a when used as an expression, so every failure reason the
        // service can report needs a branch here or the code does not compile.
        return when (val scanningResult = lockingDeviceScanningService.startScanning(
            notification = notification,
            lockDiscoveredCallback = { discoveredLockingDevice ->
                onDiscovered.accept(discoveredLockingDevice.toApiModel())
            },
            lockDisappearedCallback = { lockingDeviceMacAddress ->

                onDisappeared.accept(LockingDeviceMacAddress(value = lockingDeviceMacAddress.value))
            }
        )) {
            is ILockingDeviceScanningService.Result.Success -> {
                LockingDeviceDiscoveryStarting.Result.Success
            }

            is ILockingDeviceScanningService.Result.Failure -> {
                when (scanningResult.failureReason) {
                    LockDiscoveryStartingFailureReason.DiscoveryNeedsBluetoothPermission -> {
                        LockingDeviceDiscoveryStarting.Result.Failure(
                            "Bluetooth permissions are required for discovering advertising locking devices"
                        )
                    }

                    LockDiscoveryStartingFailureReason.DiscoveryMustBeStartedInForeground -> {
                        LockingDeviceDiscoveryStarting.Result.Failure(
                            "Application must be in foreground when starting discovery"
                        )
                    }
                }
            }
        }
    }

    override fun stopLockDiscovery() {
        logger.info("Stopping locking device discovery")

        lockingDeviceScanningService.stopScanning()
    }
}
