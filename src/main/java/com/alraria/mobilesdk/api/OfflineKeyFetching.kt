/*
 * Fetch contract for stored offline keys: the callback gets either the list that was found or a
 * failure marker with no reason.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.OfflineKey

interface OfflineKeyFetching {
    fun fetchOfflineKeys(callback: Consumer<Result>)

    sealed class Result {
        data class OfflineKeysFound(val offlineKeys: List<OfflineKey>) : Result()
        data object OfflineKeyFetchingFailed : Result()
    }
}
