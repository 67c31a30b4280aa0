/*
 * Functional interface, so a lambda can serve as the port that clears one system's access token.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId

/**
 * Clear system access token
 */
fun interface SystemAccessTokenClearingPort {
    fun clearSystemAccessToken(systemId: SystemId)
}
