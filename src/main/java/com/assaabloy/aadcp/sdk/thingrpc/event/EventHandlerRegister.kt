/*
 * Contract for adding, removing, looking up and counting registered event handlers.
 */
package com.assaabloy.aadcp.sdk.thingrpc.event

interface EventHandlerRegister {

    fun register(eventHandler: EventHandler)

    fun unregister(eventHandler: EventHandler)

    fun getRegisteredEventHandler(eventHandler: EventHandler): EventHandler?

    fun size(): Int
}
