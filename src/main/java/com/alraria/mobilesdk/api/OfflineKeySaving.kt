/*
 * Save contract that turns an offline key payload into an OfflineKey, or into a failure with a
 * reason, and delivers it through the callback.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.api.model.OfflineKeyPayload

interface OfflineKeySaving {
    fun saveOfflineKey(offlineKeyPayload: OfflineKeyPayload, callback: Consumer<Result>)

    sealed class Result {
        class Saved(val offlineKey: OfflineKey) : Result()
        class SavingFailed(val reason: String) : Result()
    }
}
