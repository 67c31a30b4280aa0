/*
 * Declares a handler for one DomainEvent subtype; handleEvent is a suspend function, so it must be
 * called from a coroutine.
 */
package com.alraria.mobilesdk.domain.port

import com.alraria.mobilesdk.domain.event.DomainEvent

interface DomainEventHandler<T : DomainEvent> {
    suspend fun handleEvent(event: T)
}
