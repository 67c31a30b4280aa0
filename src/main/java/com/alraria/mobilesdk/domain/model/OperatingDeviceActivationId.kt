/*
 * Wraps an activation UUID. toString prints the bare UUID, and random() creates a new one.
 */
package com.alraria.mobilesdk.domain.model

import java.util.UUID

@JvmInline
value class OperatingDeviceActivationId(val id: UUID) {
    override fun toString(): String = id.toString()

    companion object {
        fun random(): OperatingDeviceActivationId = OperatingDeviceActivationId(UUID.randomUUID())
    }
}
