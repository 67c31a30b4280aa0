package com.alraria.mobilesdk.core.port.spi.clientcredentials

import com.alraria.mobilesdk.domain.model.ClientCredentials

/**
 * A provider interface for obtaining client credentials from a storage.
 */
interface LegacyClientCredentialGettingPort {

    /**
     * Retrieves stored client credentials.
     * @return The stored client credentials.
     */
    fun getLegacyCredentials(): ClientCredentials?
}
