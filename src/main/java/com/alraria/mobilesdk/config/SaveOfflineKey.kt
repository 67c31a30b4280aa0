/*
 * Defers saving one offline key as a suspend function of a CoroutineScope: running it passes the
 * stored payload and callback to the OfflineKeySaving taken from the Lazy.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.OfflineKeySaving
import com.alraria.mobilesdk.api.model.OfflineKeyPayload
import kotlinx.coroutines.CoroutineScope

internal class SaveOfflineKey(
    private val offlineKeyPayload: OfflineKeyPayload,
    private val callback: Consumer<OfflineKeySaving.Result>,
    private val offlineKeySaving: Lazy<OfflineKeySaving>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        offlineKeySaving.value.saveOfflineKey(offlineKeyPayload, callback)
    }
}
