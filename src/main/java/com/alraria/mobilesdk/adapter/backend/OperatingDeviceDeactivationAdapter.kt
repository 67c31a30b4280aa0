/*
 * Deactivates the current client on the backend for one system. Building the API client and making
 * the call both run inside runCatching, so any failure comes back as a failed Result rather than a
 * thrown exception.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.OperatingDeviceDeactivationPort
import com.alraria.platform.client.api.ClientsApi

internal class OperatingDeviceDeactivationAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : OperatingDeviceDeactivationPort {
    override fun deactivateOperatingDevice(systemId: SystemId) = runCatching {
        ClientsApi(
            serverContext.get().toString(),
            httpClientFactory.getSystemSpecificClient(systemId),
        ).deactivateClient()
    }
}
