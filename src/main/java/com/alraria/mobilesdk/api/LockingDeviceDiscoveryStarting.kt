package com.alraria.mobilesdk.api

import android.app.Notification
import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress

interface LockingDeviceDiscoveryStarting {
    /**
     * Start discovery of locking devices. The application must be in foreground when it is called.
     * Uses [Notification] as required parameter when starting discovery.
     * Returns either [Result.Success] or [Result.Failure],
     * which will indicate that discovery has been successfully or unsuccessfully started.
     * [onDiscovered] and [onDisappeared] are long-lasting callbacks which will
     * be called as long as discovery has successfully started.
     * These two parameters input is required.
     *
     * @notification: Notification
     * @onDiscovered: Consumer<DiscoveredLockingDevice>
     * @onDisappeared: Consumer<LockingDeviceMacAddress>
     */
    fun startLockingDeviceDiscovery(
            notification: Notification,
            onDiscovered: Consumer<DiscoveredLockingDevice>,
            onDisappeared: Consumer<LockingDeviceMacAddress>,
    ): Result

    /**
     * Returned at once and only says whether discovery started; found and lost devices arrive
     * later through onDiscovered and onDisappeared. The helpers return this for chaining and run
     * their block only on the matching variant.
     */
    sealed interface Result {
        data object Success : Result
        data class Failure(val reason: String) : Result

        fun onSuccess(block: Consumer<Unit>): Result {
            if (this is Success) {
                block.accept(Unit)
            }
            return this
        }

        fun onFailure(block: Consumer<String>): Result {
            if (this is Failure) {
                block.accept(reason)
            }
            return this
        }
    }

    /**
     * A start fails if it is called while the app is not in the foreground, or without Bluetooth
     * permission.
     */
    object LockingDeviceDiscoveryStartingFailureReason {
        const val DISCOVERY_MUST_BE_STARTED_IN_FOREGROUND = "Application must be in foreground when starting discovery"
        const val DISCOVERY_NEEDS_BLUETOOTH_PERMISSION =
            "Bluetooth permissions are required for discovering advertising locking devices"
    }
}
