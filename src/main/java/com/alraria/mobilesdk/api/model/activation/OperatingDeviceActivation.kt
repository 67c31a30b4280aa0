/*
 * Holds an operating device's activation: system identity, a status string, the environment URL
 * and an optional invitation code. The constructor is internal, so outside callers create
 * instances only through new.
 */
package com.alraria.mobilesdk.api.model.activation

import java.net.URL
import java.util.UUID

/**
 * Makes the generated copy internal as well, so copy cannot bypass the internal constructor.
 */
@ConsistentCopyVisibility
data class OperatingDeviceActivation internal constructor(
    val systemId: UUID,
    val systemName: String,
    val status: String,
    val environmentUrl: URL,
    val invitationCode: InvitationCode?,
) {
    companion object {
        /**
         * Only status is required. Every other field gets a default, and the invitation code is
         * never null on this path.
         */
        fun new(
            status: String,
            systemId: UUID = UUID.randomUUID(),
            systemName: String = "Default System",
            environmentUrl: URL = URL("https://example.com"),
            invitationCode: InvitationCode = InvitationCode.random(),
        ): OperatingDeviceActivation {
            return OperatingDeviceActivation(systemId, systemName, status, environmentUrl, invitationCode)
        }
    }
}
