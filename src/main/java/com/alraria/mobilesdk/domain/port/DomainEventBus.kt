/*
 * Declares a single-method port that accepts a DomainEvent to be sent; how it is delivered is left
 * to implementations.
 */
package com.alraria.mobilesdk.domain.port

import com.alraria.mobilesdk.domain.event.DomainEvent

interface DomainEventBus {
    fun sendEvent(event: DomainEvent)
}
