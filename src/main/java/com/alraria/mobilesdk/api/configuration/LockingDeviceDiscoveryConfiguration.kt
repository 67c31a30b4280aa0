/*
 * Holds two timing values for locking-device discovery, an orphaning delay and an orphan cleanup
 * interval; getDefault supplies 5000 and 2000 respectively.
 */
package com.alraria.mobilesdk.api.configuration

data class LockingDeviceDiscoveryConfiguration(
    val orphaningDelay: Long,
    val orphanCleanupInterval: Long,
) {
    companion object {
        fun getDefault(): LockingDeviceDiscoveryConfiguration {
            return LockingDeviceDiscoveryConfiguration(
                orphaningDelay = 5000,
                orphanCleanupInterval = 2000,
            )
        }
    }
}
