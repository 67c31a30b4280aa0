/*
 * Packs a listener registration into a suspend function of a CoroutineScope; running it hands the
 * event classes and onEvent to the LockingDeviceEventListening held in the Lazy.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.LockingDeviceEventListening
import com.alraria.mobilesdk.api.model.event.LockingDeviceEvent
import kotlinx.coroutines.CoroutineScope

internal class ListenToLockingDeviceEvents(
    private val events: List<Class<out LockingDeviceEvent>>,
    private val onEvent: Consumer<LockingDeviceEvent>,
    private val eventListening: Lazy<LockingDeviceEventListening>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The listener is read from the Lazy here, so it is created no earlier than the first run.
        eventListening.value.listenToLockingDeviceEvents(events, onEvent)
    }
}
