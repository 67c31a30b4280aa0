package com.alraria.mobilesdk.adapter.mobilekeys

/**
 * Configuration object.
 *
 * Contains the information to set up the SDK core.
 *
 * @param packageId Custom Id for the SDK package.
 * @param packageVersion Version for the SDK package.
 * @param discoveryConfiguration [DiscoveryConfiguration].
 */
data class MobileKeysConfiguration(
    val packageId: String,
    val packageVersion: String,
    val discoveryConfiguration: DiscoveryConfiguration
)
