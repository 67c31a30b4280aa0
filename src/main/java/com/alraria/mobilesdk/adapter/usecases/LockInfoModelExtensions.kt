/*
 * Converts lock-info domain values into the plain strings that the public layer exposes. Each enum
 * mapper spells out a fixed string for every constant, while the device-type mapper derives its
 * string from a code inside the hardware version.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.domain.model.lock.BatteryLevelModel
import com.alraria.mobilesdk.domain.model.lock.LockInfoModel
import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel

internal fun LockInfoModel.toExternalLockingDeviceModel(): String {
    return runCatching {
        // Takes the second underscore-separated segment, so "X_PL_2" gives "PL" and therefore
        // "PADLOCK". A version with no underscore throws inside runCatching and becomes "UNKNOWN",
        // as does any code not listed here.
        when (hardwareVersion.split("_")[1]) {
            "CO" -> "CONTROLLER"
            "PL" -> "PADLOCK"
            "KD" -> "KEY_DEPOSIT"
            "SH" -> "SWING_HANDLE"
            else -> "UNKNOWN"
        }
    }.getOrElse { "UNKNOWN" }
}
internal fun BatteryLevelModel.toExternalModel(): String {
    // The strings are written per constant rather than taken from the enum name, so renaming a
    // constant doesn't change the text handed out.
    return when (this) {
        BatteryLevelModel.LOW -> "LOW"
        BatteryLevelModel.HIGH -> "HIGH"
        BatteryLevelModel.UNKNOWN -> "UNKNOWN"
    }
}
internal fun LockOperationStateModel.toExternalModel(): String {
    return when (this) {
        LockOperationStateModel.UNKNOWN -> "UNKNOWN"
        LockOperationStateModel.LOCKED -> "LOCKED"
        LockOperationStateModel.LOCKING -> "LOCKING"
        LockOperationStateModel.UNLOCKED -> "UNLOCKED"
        LockOperationStateModel.UNLOCKING -> "UNLOCKING"
        LockOperationStateModel.JAMMED -> "JAMMED"
    }
}
internal fun LockOverrideStateModel.toExternalModel(): String {
    return when (this) {
        LockOverrideStateModel.UNKNOWN -> "UNKNOWN"
        LockOverrideStateModel.OPEN -> "OPEN"
        LockOverrideStateModel.CLOSED -> "CLOSED"
    }
}
internal fun LockHandleStateModel.toExternalModel(): String {
    return when (this) {
        LockHandleStateModel.UNKNOWN -> "UNKNOWN"
        LockHandleStateModel.OPEN -> "OPEN"
        LockHandleStateModel.CLOSED -> "CLOSED"
    }
}
/**
 * None of these when expressions has an else branch, so adding a constant to any of these enums
 * stops compilation until a string is chosen for it.
 */
internal fun LockErrorStateModel.toExternalModel(): String {
    return when (this) {
        LockErrorStateModel.NO_ERROR -> "NO_ERROR"
        LockErrorStateModel.ANALYZING -> "ANALYZING"
        LockErrorStateModel.RUNNING_BLINDLY -> "RUNNING_BLINDLY"
        LockErrorStateModel.SENSOR_PROBLEM_RESOLVED -> "SENSOR_PROBLEM_RESOLVED"
        LockErrorStateModel.IRREVERSIBLY_BROKEN -> "IRREVERSIBLY_BROKEN"
    }
}
