/*
 * Caches an access token per SystemId, each entry expiring a fixed time after it is stored (one
 * hour by default). Stale entries are dropped on read. Clearing also nulls the shared
 * ApiClient.accessToken. All public methods synchronize on the cache instance.
 */
package com.alraria.mobilesdk.adapter.backend.http

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.platform.client.infrastructure.ApiClient
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

class AccessTokenCache(private val cacheValidityInMillis: Long = Duration.ofHours(1).toMillis()) {

    data class ExpiringCacheValue<T>(
        val value: T,
        private val maxDurationInMillis: Long,
    ) {
        private fun now() = System.currentTimeMillis()

        private val creationTime: Long = now()

        /**
         * Expiry is strict: with 3600000 ms validity, an entry read exactly 3600000 ms after
         * creation is still returned.
         */
        fun isExpired() = now() - creationTime > maxDurationInMillis
    }

    private val systemAccessTokenMap = ConcurrentHashMap<SystemId, ExpiringCacheValue<String>>()

    @Synchronized
    fun clear(systemId: SystemId) {
        systemAccessTokenMap.remove(systemId)
        ApiClient.accessToken = null
    }

    @Synchronized
    fun clearAll() {
        systemAccessTokenMap.clear()
        ApiClient.accessToken = null
    }

    @Synchronized
    fun get(systemId: SystemId): String? {
        // The return inside apply exits get itself, so only stale or absent entries reach the
        // removal below.
        systemAccessTokenMap[systemId]?.apply {
            if (!isExpired()) {
                return value
            }
        }
        // Missing or expired entries are removed. The process-wide ApiClient.accessToken
        // is left untouched, so a miss for one system does not reset the shared token.
        systemAccessTokenMap.remove(systemId)
        return null
    }

    @Synchronized
    fun set(systemId: SystemId, newAccessToken: String) {
        // Storing again restarts the expiry clock, because creationTime is taken when the new
        // value object is built.
        systemAccessTokenMap[systemId] =
            ExpiringCacheValue(newAccessToken, cacheValidityInMillis)
    }

}
