package com.alraria.mobilesdk.api

import okhttp3.OkHttpClient
import java.util.UUID

/**
 * Interface for getting [OkHttpClient] that is pre-configured for platform communication.
 */
interface PlatformHttpClientGetting {
    /**
     * Builds an [OkHttpClient] that is pre-configured for the platform communication.
     * Should be used for performing all requests to the platform.
     *
     * @param systemId The [UUID] of the system for which the [OkHttpClient] is needed.
     */
    fun buildHttpClient(systemId: UUID): OkHttpClient
}
