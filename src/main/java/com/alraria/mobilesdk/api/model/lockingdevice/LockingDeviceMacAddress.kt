/*
 * Wraps a MAC address string: new takes any string without checking it, random makes one up, and
 * toString returns the raw value.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import kotlin.random.Random

@ConsistentCopyVisibility
data class LockingDeviceMacAddress internal constructor(val value: String) {
    companion object {
        fun new(macAddress: String): LockingDeviceMacAddress =
            LockingDeviceMacAddress(macAddress)

        /**
         * Builds six two-character pairs joined by colons; characters are drawn from A–Z and 0–9,
         * so pairs like QZ can appear, for example QZ:07:A9:M2:4B:XX.
         */
        fun random(): LockingDeviceMacAddress {
            val macAddress = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
            return LockingDeviceMacAddress((1..6).joinToString(":") {
                macAddress[Random.nextInt(0, macAddress.length)].toString() +
                    macAddress[Random.nextInt(0, macAddress.length)].toString()
            })
        }
    }

    override fun toString() =
        value
}
