/*
 * Inline wrapper over a UUID whose toString prints just the UUID text.
 */
package com.alraria.mobilesdk.domain.model.lock

import java.util.UUID

@JvmInline
value class LockId(val id: UUID) {
    override fun toString(): String = id.toString()
}
