/*
 * Maps single-bit file type codes to domain FileType values and to the four-byte identifiers sent
 * to the lock by the erase and CRC commands.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import com.alraria.mobilesdk.domain.model.FileType

object FileTypes {
    /**
     * Only exact single-bit values match, so a combined value such as 0x03 becomes UNKNOWN.
     */
    fun getFileType(fileType: UByte): FileType =
        when (fileType) {
            0x01.toUByte() -> FileType.PUBLIC_KEY_CERT // bit 0 set
            0x02.toUByte() -> FileType.MANIFEST // bit 1 set
            0x04.toUByte() -> FileType.FIRMWARE_IMAGE // bit 2 set
            0x08.toUByte() -> FileType.KEY_TABLE // bit 3 set
            else -> FileType.UNKNOWN
        }

    /**
     * Any code other than 0x08 or 0x04 gets the all-0xFF identifier.
     */
    fun getHash(fileType: UByte): ByteArray =
        when (fileType) {
            0x08.toUByte() -> byteArrayOf(0x00, 0x00, 0x00, 0x00) // 0x00000000
            0x04.toUByte() -> byteArrayOf(0x11, 0x11, 0x11, 0x11) // 0x11111111
            else -> byteArrayOf(
                -0x01, -0x01, -0x01, -0x01
            ) // 0xFFFFFFFF
        }
}
