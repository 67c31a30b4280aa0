/*
 * Exposes the legacy credential store through a clearing port and a getting port. Clearing
 * delegates directly, while getting turns a missing credential pair into null rather than the
 * exception get would throw.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialClearingPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialGettingPort
import com.alraria.mobilesdk.domain.model.ClientCredentials

class LegacyClientCredentialAdapter(private val legacyClientCredentialsContext: LegacyClientCredentialsContext) :
    LegacyClientCredentialClearingPort, LegacyClientCredentialGettingPort {

    override fun clearLegacyCredentials() {
        legacyClientCredentialsContext.clear()
    }

    override fun getLegacyCredentials(): ClientCredentials? {
        // Checks exists first so that a missing pair yields null instead of
        // CredentialsMissingException.
        if (legacyClientCredentialsContext.exists()) {
            return legacyClientCredentialsContext.get()
        }

        return null
    }
}
