/*
 * Builds the OkHttp clients used against the backend from one lazily created base client that only
 * sets the vendor Accept header. Derived clients come from newBuilder on that base, so they keep
 * its interceptor first and share its connection resources, then add their own token handling. The
 * legacy client uses the global ApiClient.accessToken with ClientAuthenticator, while each system
 * client uses the AccessTokenCache with ClientSystemAuthenticator. Login calls go through the base
 * client, so they carry no bearer token and cannot trigger an authenticator themselves.
 */
package com.alraria.mobilesdk.adapter.backend.http

import com.alraria.mobilesdk.adapter.backend.LegacyClientCredentialsContext
import com.alraria.mobilesdk.adapter.backend.ServerContext
import com.alraria.mobilesdk.core.port.spi.BuildPlatformHttpClientPort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.port.DomainEventBus
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.platform.client.api.LoginApi
import com.alraria.platform.client.infrastructure.ApiClient
import okhttp3.OkHttpClient

class HttpClientFactory(
    private val serverContext: ServerContext,
    private val systemApiCredentialRepository: SystemApiCredentialRepository,
    private val clientCredentialsContext: LegacyClientCredentialsContext,
    private val accessTokenCache: AccessTokenCache,
    private val domainEventBus: DomainEventBus,
) : BuildPlatformHttpClientPort {

    private val defaultClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addHttpLoggingInterceptor()
            .addVendorSpecificHeaderInterceptor("1.0")
            .build()
    }

    // No logging interceptor is installed; the builder is returned unchanged.
    private fun OkHttpClient.Builder.addHttpLoggingInterceptor() = this

    private fun OkHttpClient.Builder.addNonThreadSafeAuthorizationTokenInterceptor() =
        addInterceptor { chain ->
            if (ApiClient.accessToken == null) chain.proceed(chain.request())
            else chain.proceed(
                chain.request().newBuilder()
                    .header("Authorization", "Bearer ${ApiClient.accessToken}")
                    .build()
            )
        }

    private fun OkHttpClient.Builder.addSdkVersionHeaderInterceptor() = apply {
        addInterceptor {
            it.proceed(
                it.request().newBuilder()
                    .header("Android-Sdk-Version", "3.1.1")
                    .build()
            )
        }
    }

    private fun OkHttpClient.Builder.addVendorSpecificHeaderInterceptor(version: String) = apply {
        addInterceptor(VendorSpecificHeaderInterceptor(version))
    }

    /**
     * Returns the same instance on every call.
     */
    fun getClientWithoutAuthorization() = defaultClient

    fun getNonThreadSafeClient(): OkHttpClient =
        defaultClient.newBuilder()
            .addNonThreadSafeAuthorizationTokenInterceptor()
            .authenticator(
                ClientAuthenticator(
                    LoginApi(serverContext.get().toString(), defaultClient),
                    clientCredentialsContext
                )
            )
            .build()

    /**
     * Each call builds a new client and authenticator bound to the given system, and the LoginApi
     * base URL is read from the server context at that moment.
     */
    override fun getSystemSpecificClient(systemId: SystemId): OkHttpClient =
        defaultClient.newBuilder()
            .addInterceptor(
                TokenAuthorizationInterceptor(
                    systemId = systemId,
                    accessTokenCache = accessTokenCache
                )
            )
            .addSdkVersionHeaderInterceptor()
            .authenticator(
                ClientSystemAuthenticator(
                    LoginApi(serverContext.get().toString(), defaultClient),
                    systemId,
                    systemApiCredentialRepository,
                    accessTokenCache,
                    domainEventBus,
                )
            )
            .build()

    companion object
}
