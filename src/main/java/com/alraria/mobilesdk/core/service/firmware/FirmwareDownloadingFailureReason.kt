/*
 * Why a firmware download failed: no internet access, or a failed request.
 */
package com.alraria.mobilesdk.core.service.firmware

enum class FirmwareDownloadingFailureReason {
    NetworkError,
    NetworkRequestError
}
