/*
 * Bundles the firmware and hardware versions with the firmware image bytes and its key table.
 */
package com.alraria.mobilesdk.domain.model.firmware

data class FirmwareBlob(
    val firmwareVersion: FirmwareVersion,
    val hardwareVersion: HardwareVersion,
    val firmwareImage: FirmwareImage,
    val keytable: FirmwareKeyTable,
) {
    companion object
}
