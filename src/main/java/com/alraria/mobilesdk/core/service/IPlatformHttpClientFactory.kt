/*
 * Declares a factory that builds an OkHttpClient for a given system id.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.SystemId
import okhttp3.OkHttpClient

/**
 * Platform-specific HTTP client factory.
 */
interface IPlatformHttpClientFactory {
    fun buildHttpClient(systemId: SystemId): OkHttpClient
}
