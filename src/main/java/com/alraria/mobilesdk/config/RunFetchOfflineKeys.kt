/*
 * Fetches offline keys through the lazily resolved OfflineKeyFetching, whose outcome is delivered
 * to callback rather than returned.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.OfflineKeyFetching
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runFetchOfflineKeys(
    callback: Consumer<OfflineKeyFetching.Result>,
    offlineKeyFetching: Lazy<OfflineKeyFetching>,
) {
    offlineKeyFetching.value.fetchOfflineKeys(callback)
}
