/*
 * Names the file kinds that FirmwareUpdateProgress events report, with UNKNOWN as a fallback.
 */
package com.alraria.mobilesdk.domain.model

enum class FileType {
    UNKNOWN,
    KEY_TABLE,
    FIRMWARE_IMAGE,
    PUBLIC_KEY_CERT,
    MANIFEST,
}
