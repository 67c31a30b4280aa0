package com.alraria.mobilesdk.adapter.mobilekeys

/**
 * Configuration for the AlrariaMobileSdk discovery process.
 *
 * This configuration specifies the intervals and timeouts related to the device discovery process.
 *
 * @property scanCleanupInterval The interval at which the device scan results are cleared.
 * @property scanTimeout The timeout duration for discovering a specific device.
 */
data class DiscoveryConfiguration (
    val scanCleanupInterval: Long,
    val scanTimeout: Long
) {
    /**
     * The empty companion lets extension members be declared on DiscoveryConfiguration itself.
     */
    companion object
}
