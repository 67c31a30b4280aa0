/*
 * String constants for lock states, including the in-between LOCKING and UNLOCKING, held as plain
 * strings.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

object LockingDeviceState {
    const val JAMMED = "JAMMED"
    const val LOCKED = "LOCKED"
    const val LOCKING = "LOCKING"
    const val UNKNOWN = "UNKNOWN"
    const val UNLOCKED = "UNLOCKED"
    const val UNLOCKING = "UNLOCKING"
}
