/*
 * Keeps event handlers in a concurrent map keyed by the handlers themselves. Registering an equal
 * handler twice leaves one entry.
 */
package com.assaabloy.aadcp.sdk.thingrpc.event

import java.util.concurrent.ConcurrentHashMap

class DefaultEventHandlerRegister : EventHandlerRegister {
    private val registeredEventHandlers = ConcurrentHashMap<EventHandler, EventHandler>()

    override fun register(eventHandler: EventHandler) {
        registeredEventHandlers[eventHandler] = eventHandler
    }

    override fun unregister(eventHandler: EventHandler) {
        registeredEventHandlers.remove(eventHandler)
    }

    /**
     * Returns the stored equal handler, which may be a different instance than the argument, or
     * null.
     */
    override fun getRegisteredEventHandler(eventHandler: EventHandler): EventHandler? =
        registeredEventHandlers[eventHandler]

    override fun size(): Int =
        registeredEventHandlers.size
}
