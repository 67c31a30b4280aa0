/*
 * String constants naming override states, passed around as plain strings.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

object LockingDeviceOverrideState {
    const val CLOSED = "CLOSED"
    const val OPEN = "OPEN"
    const val UNKNOWN = "UNKNOWN"
}
