/*
 * Declares how a DomainEventHandler is registered under a string key; what happens when a key is
 * reused is left to implementations.
 */
package com.alraria.mobilesdk.domain.port

import com.alraria.mobilesdk.domain.event.DomainEvent

interface DomainEventHandlerRegistry {
    fun <T : DomainEvent> registerEventHandler(
        handlerKey: String,
        handler: DomainEventHandler<T>
    )
}
