/*
 * Signals that the operating device of the given system was deactivated.
 */
package com.alraria.mobilesdk.domain.event

import com.alraria.mobilesdk.domain.model.SystemId

@ConsistentCopyVisibility
public data class OperatingDeviceDeactivatedEvent(
    val systemId: SystemId,
) : DomainEvent {

    /**
     * Fixed key under which handlers look this event up.
     */
    override val handlerKey: String = "OperatingDeviceDeactivatedEvent"

    public companion object
}
