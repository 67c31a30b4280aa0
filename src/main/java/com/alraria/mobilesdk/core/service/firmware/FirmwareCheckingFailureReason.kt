/*
 * Why a firmware check failed: no internet access, or a failed request.
 */
package com.alraria.mobilesdk.core.service.firmware

enum class FirmwareCheckingFailureReason {
    NetworkError,
    NetworkRequestError
}
