/*
 * Loads system descriptions from the backend and maps them to SystemModel values, decoding each
 * public key with PublicKeyDeserializer. The legacy path uses the non-thread-safe client without
 * system-specific credentials and keeps only the first system returned. The other path uses the
 * client for a given system and returns every system in the response. Failures inside the request
 * or the mapping are wrapped in SystemFetchingException.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.LegacySystemFetchingPort
import com.alraria.mobilesdk.core.port.spi.SystemFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.SystemFetchingException
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.platform.client.api.SystemsApi

class SystemFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : SystemFetchingPort, LegacySystemFetchingPort {
    
    override fun fetchSystemUsingNonSystemAwareCredentials(): SystemModel {
        // The URL and client are obtained outside the try, so failures there propagate unwrapped.
        val serverUrl = serverContext.get().toString()
        val httpClient = httpClientFactory.getNonThreadSafeClient()
        
        val systemsApi = SystemsApi(serverUrl, httpClient)
        
        return try {
            // A null or empty content list throws here, and the catch below wraps that exception
            // again. Callers therefore get a SystemFetchingException whose cause is the "No
            // systems found" one.
            val system = systemsApi.getSystems().content?.firstOrNull() ?: throw SystemFetchingException("No systems found")
            SystemModel(
                id = SystemId(system.id),
                name = system.name,
                publicKey = PublicKeyDeserializer().deserialize(system.publicKey)
            )       
        } catch (throwable: Throwable) {
            throw SystemFetchingException(cause = throwable)
        }
    }

    override fun fetchSystems(systemId: SystemId): List<SystemModel> {
        val serverUrl = serverContext.get().toString()
        // The system id only selects the client, and the returned list is not filtered by it.
        val httpClient = httpClientFactory.getSystemSpecificClient(systemId)

        val systemsApi = SystemsApi(serverUrl, httpClient)

        return try {
            // A null content list yields an empty list rather than an error, unlike the legacy
            // path.
            systemsApi.getSystems().content?.map { system ->
                SystemModel(
                    id = SystemId(system.id),
                    name = system.name,
                    publicKey = PublicKeyDeserializer().deserialize(system.publicKey),
                )
            } ?: emptyList()
        } catch (throwable: Throwable) {
            throw SystemFetchingException(cause = throwable)
        }
    }
}
