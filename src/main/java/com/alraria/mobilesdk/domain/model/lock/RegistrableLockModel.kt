/*
 * Names a lock and its system for registration, and construction is module-internal.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.SystemId

data class RegistrableLockModel internal constructor(
    val lockId: LockId,
    val systemId: SystemId,
    val name: String,
) {
    companion object
}
