package com.alraria.mobilesdk.core.port.spi.clientcredentials

/**
 * Port for clearing stored administrative portal credentials.
 */
fun interface LegacyClientCredentialClearingPort {

    /**
     * Removes stored administrative portal credentials.
     */
    fun clearLegacyCredentials()
}
