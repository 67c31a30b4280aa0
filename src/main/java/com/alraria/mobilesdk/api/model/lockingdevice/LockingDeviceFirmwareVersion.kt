/*
 * Wraps a firmware version string, created from a given value or at random, and prints as that
 * bare string.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import kotlin.random.Random

@ConsistentCopyVisibility
data class LockingDeviceFirmwareVersion internal constructor(val semanticVersion: String) {
    companion object {
        fun new(semanticVersion: String) =
            LockingDeviceFirmwareVersion(semanticVersion)

        /**
         * Joins three digits, each from 0 to 9, with dots, for example 4.0.7; nextInt excludes its
         * upper bound of 10.
         */
        fun random(): LockingDeviceFirmwareVersion {
            val firmwareVersion = (1..3).joinToString(".") {
                Random.nextInt(0, 10).toString()
            }
            return LockingDeviceFirmwareVersion(firmwareVersion)
        }
    }

    override fun toString() =
        semanticVersion
}
