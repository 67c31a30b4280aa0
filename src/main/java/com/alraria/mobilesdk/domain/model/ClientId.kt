/*
 * Wraps a client UUID, and its string form is just the UUID's string.
 */
package com.alraria.mobilesdk.domain.model

import java.util.UUID

@JvmInline
public value class ClientId(
    public val id: UUID,
) {

    override fun toString(): String {
        return id.toString()
    }

    public companion object
}
