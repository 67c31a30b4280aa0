/*
 * Starts and stops scanning for locking devices. Starting checks Bluetooth permissions first. It
 * then gives the scanning port wrappers around the caller's callbacks, which turn port-level
 * discovery data into domain models and raw addresses into MacAddress values. Start outcomes come
 * back as a Result rather than being thrown, and stopping goes straight to the stop port.
 */
package com.alraria.mobilesdk.core.service.lockingdevicediscovery

import android.app.Notification
import com.alraria.mobilesdk.core.port.spi.LockScanningPort
import com.alraria.mobilesdk.core.port.spi.StopScanningPort
import com.alraria.mobilesdk.core.port.spi.exception.LockScanningStartingException
import com.alraria.mobilesdk.core.service.DiscoveredLockingDeviceModelFactory
import com.alraria.mobilesdk.core.service.permissions.IBluetoothPermissionCheckingService
import com.alraria.mobilesdk.domain.model.lock.DiscoveredLockingDeviceModel
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockingDeviceScanningService(
    private val permissionChecking: IBluetoothPermissionCheckingService,
    private val lockScanning: LockScanningPort,
    private val stopScanning: StopScanningPort,
    private val discoveredLockingDeviceModelFactory: DiscoveredLockingDeviceModelFactory,
) : ILockingDeviceScanningService {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceScanningService::class.java)

    override fun startScanning(
        notification: Notification,
        lockDiscoveredCallback: (DiscoveredLockingDeviceModel) -> Unit,
        lockDisappearedCallback: (MacAddress) -> Unit,
    ): ILockingDeviceScanningService.Result {
        // Permission is checked before the port is touched, so without it no scan is started and
        // the failure carries DiscoveryNeedsBluetoothPermission.
        if (!permissionChecking.hasBluetoothPermissions()) {
            return ILockingDeviceScanningService.Result.Failure(
                failureReason = LockDiscoveryStartingFailureReason.DiscoveryNeedsBluetoothPermission,
            )
        }

        try {
            // The wrappers run later, once per port event: each discovery goes through the factory
            // before the caller sees it, and each disappearance is rewrapped from its address
            // string.
            lockScanning.startScanning(
                notification = notification,
                lockDiscoveredCallback = { lockDetails ->
                    val discoveredLockingDeviceModel =
                        discoveredLockingDeviceModelFactory.createDiscoveredLockingDeviceModel(lockDetails)
                    lockDiscoveredCallback.invoke(discoveredLockingDeviceModel)
                },
                lockDisappearedCallback = { lockMacAddress ->
                    lockDisappearedCallback.invoke(MacAddress(value = lockMacAddress.address))
                },
            )
            // Reached only if the port returned without throwing.
            return ILockingDeviceScanningService.Result.Success
        } catch (cause: LockScanningStartingException) {
            // Only LockScanningStartingException is translated, always to
            // DiscoveryMustBeStartedInForeground; any other exception propagates to the caller.
            logger.warning("Failed to start locking device scanning", cause)
            return ILockingDeviceScanningService.Result.Failure(
                failureReason = LockDiscoveryStartingFailureReason.DiscoveryMustBeStartedInForeground,
            )
        }
    }

    /**
     * Has no permission check and returns nothing; it always delegates to the stop port.
     */
    override fun stopScanning() {
        logger.info("Stopping to scan locking devices")
        stopScanning.stopScanning()
    }
}
