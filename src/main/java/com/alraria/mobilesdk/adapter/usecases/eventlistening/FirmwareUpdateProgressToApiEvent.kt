/*
 * Converts an internal firmware update progress event into the public
 * FirmwareUpdateProgressChange, deriving a state string from the type of file being transferred
 * and copying the MAC address, percentage and byte counts across.
 */
package com.alraria.mobilesdk.adapter.usecases.eventlistening

import com.alraria.mobilesdk.api.model.event.FirmwareUpdateProgress
import com.alraria.mobilesdk.api.model.event.FirmwareUpdateProgressChange
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.core.port.spi.exception.UnknownFileTypeException
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.FileType

fun EventModel.FirmwareUpdateProgress.toApiModel(): FirmwareUpdateProgressChange {
    // Any file type other than these two throws UnknownFileTypeException instead of returning an
    // event.
    val state = when (fileType) {
        FileType.KEY_TABLE -> "UPLOADING_KEY_TABLE"
        FileType.FIRMWARE_IMAGE -> "INSTALLING_FIRMWARE"
        else -> throw UnknownFileTypeException("Unknown file type")
    }
    return FirmwareUpdateProgressChange(
        LockingDeviceMacAddress(macAddress),
        state,
        FirmwareUpdateProgress(percentage, currentBytes, totalBytes))
}
