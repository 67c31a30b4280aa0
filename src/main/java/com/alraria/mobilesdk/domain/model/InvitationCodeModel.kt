/*
 * Wraps an invitation code string as an inline value class, and toString returns the raw string.
 */
package com.alraria.mobilesdk.domain.model

@JvmInline
value class InvitationCodeModel(val value: String): OperatingDeviceInvitationModel {
    override fun toString(): String {
        return value
    }
    companion object
}
