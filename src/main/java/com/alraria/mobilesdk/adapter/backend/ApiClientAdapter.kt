/*
 * Exposes the access token cache through the two token clearing ports, dropping either every
 * cached token or only the one stored for a given system.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.AccessTokenCache
import com.alraria.mobilesdk.core.port.spi.PlatformApiAccessTokenClearingPort
import com.alraria.mobilesdk.core.port.spi.SystemAccessTokenClearingPort
import com.alraria.mobilesdk.domain.model.SystemId

internal class ApiClientAdapter(
    private val tokenCache: AccessTokenCache,
) : PlatformApiAccessTokenClearingPort,
    SystemAccessTokenClearingPort {
    override fun clearAllAccessTokens() {
        tokenCache.clearAll()
    }

    override fun clearSystemAccessToken(systemId: SystemId) {
        tokenCache.clear(systemId)
    }
}
