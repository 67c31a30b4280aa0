package com.alraria.mobilesdk.domain.event

/**
 * Domain event interface
 */
public interface DomainEvent {
    /**
     * Each implementation sets this to a fixed string, such as its own class name.
     */
    public val handlerKey: String
}
