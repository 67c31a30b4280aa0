/*
 * Adds the cached bearer token for one system to each outgoing request, leaving the request
 * unchanged when the cache has no valid token.
 */
package com.alraria.mobilesdk.adapter.backend.http

import com.alraria.mobilesdk.domain.model.SystemId
import okhttp3.Interceptor
import okhttp3.Response

internal class TokenAuthorizationInterceptor(
    private val systemId: SystemId,
    private val accessTokenCache: AccessTokenCache,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // On a miss, the cache also clears the entry.
        accessTokenCache.get(systemId)
            ?.also {
                requestBuilder.header("Authorization", "Bearer $it")
            }

        return chain.proceed(requestBuilder.build())
    }

}
