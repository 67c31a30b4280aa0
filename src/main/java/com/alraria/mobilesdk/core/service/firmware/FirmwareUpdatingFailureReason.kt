/*
 * Why a firmware update failed, from authorization through handover and transfer.
 */
package com.alraria.mobilesdk.core.service.firmware

enum class FirmwareUpdatingFailureReason {
    InternalError,
    NoPermission,
    LockLoginFailure,
    NoFirmwareFoundFailure,
    LowBatteryFailure
}
