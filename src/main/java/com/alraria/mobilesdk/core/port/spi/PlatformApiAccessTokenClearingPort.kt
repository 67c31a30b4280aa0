/*
 * Clears every platform API access token at once, with no per-system choice.
 */
package com.alraria.mobilesdk.core.port.spi

interface PlatformApiAccessTokenClearingPort {
    fun clearAllAccessTokens()
}
