/*
 * Wraps a hardware version string, created from a given value or picked at random, and prints as
 * that bare string.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

@ConsistentCopyVisibility
data class LockingDeviceHardwareVersion internal constructor(val version: String) {
    companion object {
        fun new(version: String) =
            LockingDeviceHardwareVersion(version)

        /**
         * Picks one of four fixed version strings, each equally likely; new accepts any string
         * without checking it.
         */
        fun random(): LockingDeviceHardwareVersion {
            val possibleHardwareVersions = listOf(
                "BEAT_PL_HW3", "BEAT_CO_HW1", "BEAT_KD_HW2", "BEAT_SH_HW1"
            )
            return LockingDeviceHardwareVersion(possibleHardwareVersions.random())
        }
    }

    override fun toString() =
        version
}
