/*
 * Defers an access refresh as a suspend function of a CoroutineScope; running it gets
 * AccessRefreshing from the Lazy and passes the callback for the result.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.AccessRefreshing
import kotlinx.coroutines.CoroutineScope

internal class RefreshAccesses(
    private val callback: Consumer<AccessRefreshing.Result>,
    private val accessFetching: Lazy<AccessRefreshing>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        accessFetching.value.refreshAccesses(callback)
    }
}
