/*
 * Adds an extension that wraps a UUID in a LockId value.
 */
@file:JvmName("LockIdKt")

package com.alraria.mobilesdk.domain.model.lock

import java.util.UUID

fun UUID.toLockId(): LockId {
    return LockId(this)
}
