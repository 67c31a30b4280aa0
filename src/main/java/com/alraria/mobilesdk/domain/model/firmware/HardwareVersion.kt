/*
 * Wraps a hardware version string, and toString returns it unchanged.
 */
package com.alraria.mobilesdk.domain.model.firmware

data class HardwareVersion(
    val versionString: String
) {
    override fun toString(): String = versionString
}
