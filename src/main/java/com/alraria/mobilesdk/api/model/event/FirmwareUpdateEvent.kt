/*
 * State names for a firmware update: installing firmware and uploading the key table.
 */
package com.alraria.mobilesdk.api.model.event

object FirmwareUpdateEvent {
    const val INSTALLING_FIRMWARE = "INSTALLING_FIRMWARE"
    const val UPLOADING_KEY_TABLE = "UPLOADING_KEY_TABLE"
}
