/*
 * Routes domain events to handlers by string key, with one shared flow per key. Registering a
 * handler launches a coroutine on the given scope that collects that key's flow, and sending an
 * event launches a coroutine that emits it onto the flow for its handlerKey. An event whose key
 * has no flow is silently ignored. Events sent before a collector is running are not replayed, so
 * handlers should be registered before events are sent.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.event.DomainEvent
import com.alraria.mobilesdk.domain.port.DomainEventBus
import com.alraria.mobilesdk.domain.port.DomainEventHandler
import com.alraria.mobilesdk.domain.port.DomainEventHandlerRegistry
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SdkEventBus(
    private val coroutineScope: CoroutineScope,
) : DomainEventBus, DomainEventHandlerRegistry {
    private val logger = MobileSdkLogger(SdkEventBus::class.java)
    /**
     * Holds one flow per handler key; entries are created only by registerEventHandler, never by
     * sendEvent.
     */
    private val domainEventFlows = mutableMapOf<String, MutableSharedFlow<DomainEvent>>()

    private fun <T : DomainEvent> createFlowForDomainEventsWithKey(): MutableSharedFlow<T> {
        // No replay and no extra buffer: emitting suspends until every active collector has received the event.
        return MutableSharedFlow()
    }

    override fun <T : DomainEvent> registerEventHandler(
        handlerKey: String,
        handler: DomainEventHandler<T>,
    ) {
        logger.info("Registering event handler key=$handlerKey, handler=${handler.javaClass.simpleName}")
        // Reuses an existing flow, so several handlers under one key all receive every event sent
        // to it.
        val flow = domainEventFlows.computeIfAbsent(handlerKey) { createFlowForDomainEventsWithKey() }
        coroutineScope.launch {
            flow.collect { event ->
                logger.info("Handling event $event with handler ${handler.javaClass.simpleName}")
                // The cast assumes every event sent under this key has the handler's type.
                handler.handleEvent(event as T)
            }
        }
    }

    override fun sendEvent(event: DomainEvent) {
        logger.info("Sending event $event")
        // Emitting suspends until collectors take the event, so it runs in its own coroutine and
        // sendEvent returns at once.
        coroutineScope.launch {
            (domainEventFlows[event.handlerKey])?.emit(event)
        }
    }
}
