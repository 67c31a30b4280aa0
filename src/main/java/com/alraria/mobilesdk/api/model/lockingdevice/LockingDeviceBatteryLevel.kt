/*
 * String constants naming battery levels, passed and compared as plain strings.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

object LockingDeviceBatteryLevel {
    const val HIGH = "HIGH"
    const val LOW = "LOW"
    const val UNKNOWN = "UNKNOWN"
}
