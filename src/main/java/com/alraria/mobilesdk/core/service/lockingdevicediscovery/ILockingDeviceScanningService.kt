package com.alraria.mobilesdk.core.service.lockingdevicediscovery

import android.app.Notification
import com.alraria.mobilesdk.domain.model.lock.DiscoveredLockingDeviceModel
import com.alraria.mobilesdk.domain.model.lock.MacAddress

/**
 * Provides locking device scanning functionality.
 *
 * Scanning allows to observe locking devices which can be connected with in order to perform operations on them.
 */
interface ILockingDeviceScanningService {
    /**
     * Starts scanning for locking devices.
     *
     * @param notification which is displayed while scanning runs
     * @param lockDiscoveredCallback notifies that a locking device has been discovered and can be connected
     * @param lockDisappearedCallback notifies that a locking device is not discovered anymore and connecting is not possible anymore
     *
     * @return result of the operation
     */
    fun startScanning(
        notification: Notification,
        lockDiscoveredCallback: (DiscoveredLockingDeviceModel) -> Unit,
        lockDisappearedCallback: (MacAddress) -> Unit,
    ): Result

    /**
     * Stops scanning for locking devices.
     */
    fun stopScanning()

    /**
     * Outcome of startScanning. Success means the scanning port accepted the start. Failure names
     * the reason it could not start, and no callback is then registered.
     */
    sealed interface Result {
        /**
         * Operation successful.
         */
        data object Success : Result

        /**
         * Operation failed.
         *
         * @param failureReason reason why it failed
         */
        data class Failure(
            val failureReason: LockDiscoveryStartingFailureReason,
        ) : Result
    }
}
