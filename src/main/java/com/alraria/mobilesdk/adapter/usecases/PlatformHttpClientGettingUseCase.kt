/*
 * Hands out an OkHttpClient for a system by converting the caller's UUID to a SystemId and passing
 * it to the platform factory, with no caching or error handling added here.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.PlatformHttpClientGetting
import com.alraria.mobilesdk.core.service.PlatformHttpClientFactory
import com.alraria.mobilesdk.domain.model.toSystemId

import java.util.UUID

import okhttp3.OkHttpClient

internal class PlatformHttpClientGettingUseCase(
    private val platformHttpClientFactory: PlatformHttpClientFactory,
) : PlatformHttpClientGetting {

    override fun buildHttpClient(systemId: UUID): OkHttpClient {
        return platformHttpClientFactory.buildHttpClient(systemId.toSystemId())
    }
}
