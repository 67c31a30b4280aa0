/*
 * An in-process event bus: sendEvent emits into one shared flow from a new coroutine, and each
 * listenToEvents call starts its own collector in the same scope.
 */
package com.alraria.mobilesdk.adapter.android

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * With replay 0, a listener only gets events emitted after it subscribes, and events sent while no
 * one collects are dropped.
 */
class EventAdapter(
    private val eventFlow: MutableSharedFlow<EventModel> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 100,
    ),
    private val coroutineScope: CoroutineScope,
) : EventListeningPort, EventSendingPort {

    private val logger: IMobileSdkLogger = MobileSdkLogger(EventAdapter::class.java)

    override fun <T : EventModel> listenToEvents(
        events: List<KClass<out T>>,
        onEvent: suspend (event: T) -> Unit,
    ): Job {
        // Matching uses each event's exact runtime class, so a subclass of a listed class does not
        // match. Cancelling the returned Job stops the listener.
        return coroutineScope.launch {
            eventFlow.asSharedFlow()
                .filter { events.contains(it::class) }
                .collect { onEvent(it as T) }
        }
    }

    override fun sendEvent(event: EventModel) {
        logger.debug("Sending event $event")
        // sendEvent returns without waiting for the event to reach listeners.
        coroutineScope.launch {
            eventFlow.emit(event)
        }
    }

}
