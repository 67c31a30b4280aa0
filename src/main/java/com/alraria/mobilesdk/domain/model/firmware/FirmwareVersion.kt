/*
 * Wraps a firmware version string and prints it as plain text.
 */
package com.alraria.mobilesdk.domain.model.firmware

data class FirmwareVersion(
    val semanticVersionString: String
) {
    override fun toString(): String = semanticVersionString
}
