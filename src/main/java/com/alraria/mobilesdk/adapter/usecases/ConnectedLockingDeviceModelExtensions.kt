/*
 * Converts operable public device objects back into domain models. The public model holds states
 * and battery level as strings, so each is parsed back into its domain enum by a companion
 * fromString extension, while versions, time, MAC and public key bytes are rewrapped into domain
 * types. Both operable kinds build the same LockInfoModel, and only the with-access kind also
 * carries lock and system ids.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithOfflineKey
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice
import com.alraria.mobilesdk.domain.model.lock.BatteryLevelModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithAccessModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithOfflineKeyModel
import com.alraria.mobilesdk.domain.model.lock.LockInfoModel
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel
import com.alraria.mobilesdk.domain.model.lock.toLockId
import com.alraria.mobilesdk.domain.model.toSystemId

/**
 * The inner calls are smart-cast to the concrete subtype, so they resolve to the more specific
 * overloads below rather than to this function, and no recursion occurs.
 */
internal fun OperableLockingDevice.toModel(): ConnectedLockingDeviceModel {
    return when (this) {
        is ConnectedLockingDeviceWithAccess -> toModel()
        is ConnectedLockingDeviceWithOfflineKey -> toModel()
    }
}

/**
 * Accesses, offline keys, name and system name of the public object are not carried into the
 * domain model.
 */
internal fun ConnectedLockingDeviceWithAccess.toModel(): ConnectedLockingDeviceWithAccessModel {
    return ConnectedLockingDeviceWithAccessModel(
        macAddress = MacAddress(macAddress.value),
        advertisedBytes = LockingDeviceAdvertisedPublicKeyBytes(publicKeyBytes),
        info = LockInfoModel(
            firmwareVersion = firmwareVersion.semanticVersion,
            hardwareVersion = hardwareVersion.version,
            lockTime = time,
            batteryLevel = BatteryLevelModel.fromString(batteryLevel),
            lockState = LockOperationStateModel.fromString(initialLockState),
            overrideState = LockOverrideStateModel.fromString(initialOverrideState),
            handleState = LockHandleStateModel.fromString(initialHandleState),
            errorState = LockErrorStateModel.fromString(initialErrorState)
        ),
        lockingDeviceId = lockingDeviceId.toLockId(),
        systemId = systemId.toSystemId()
    )
}

/**
 * Unlike the with-access mapping, no lock or system id is set, and accesses and offline keys are
 * dropped.
 */
internal fun ConnectedLockingDeviceWithOfflineKey.toModel(): ConnectedLockingDeviceWithOfflineKeyModel {
    return ConnectedLockingDeviceWithOfflineKeyModel(
        macAddress = MacAddress(macAddress.value),
        advertisedBytes = LockingDeviceAdvertisedPublicKeyBytes(publicKeyBytes),
        info = LockInfoModel(
            firmwareVersion = firmwareVersion.semanticVersion,
            hardwareVersion = hardwareVersion.version,
            lockTime = time,
            batteryLevel = BatteryLevelModel.fromString(batteryLevel),
            lockState = LockOperationStateModel.fromString(initialLockState),
            overrideState = LockOverrideStateModel.fromString(initialOverrideState),
            handleState = LockHandleStateModel.fromString(initialHandleState),
            errorState = LockErrorStateModel.fromString(initialErrorState)
        )
    )
}

/**
 * Matching is exact and case-sensitive, so "locked" or any unlisted value maps to UNKNOWN instead
 * of failing.
 */
internal fun LockOperationStateModel.Companion.fromString(state: String): LockOperationStateModel {
    return when (state) {
        "UNLOCKING" -> LockOperationStateModel.UNLOCKING
        "LOCKING" -> LockOperationStateModel.LOCKING
        "UNLOCKED" -> LockOperationStateModel.UNLOCKED
        "LOCKED" -> LockOperationStateModel.LOCKED
        "JAMMED" -> LockOperationStateModel.JAMMED
        else -> LockOperationStateModel.UNKNOWN
    }
}

/**
 * Any value other than exactly OPEN or CLOSED becomes UNKNOWN.
 */
internal fun LockOverrideStateModel.Companion.fromString(state: String): LockOverrideStateModel {
    return when (state) {
        "OPEN" -> LockOverrideStateModel.OPEN
        "CLOSED" -> LockOverrideStateModel.CLOSED
        else -> LockOverrideStateModel.UNKNOWN
    }
}

/**
 * This uses the same OPEN and CLOSED vocabulary as the override state but produces the handle
 * enum, and unrecognized input becomes UNKNOWN.
 */
internal fun LockHandleStateModel.Companion.fromString(state: String): LockHandleStateModel {
    return when (state) {
        "OPEN" -> LockHandleStateModel.OPEN
        "CLOSED" -> LockHandleStateModel.CLOSED
        else -> LockHandleStateModel.UNKNOWN
    }
}

/**
 * There is no UNKNOWN fallback here: an unrecognized string such as "BROKEN" yields NO_ERROR, the
 * same value as a genuine "NO_ERROR".
 */
internal fun LockErrorStateModel.Companion.fromString(state: String): LockErrorStateModel {
    return when (state) {
        "NO_ERROR" -> LockErrorStateModel.NO_ERROR
        "ANALYZING" -> LockErrorStateModel.ANALYZING
        "SENSOR_PROBLEM_RESOLVED" -> LockErrorStateModel.SENSOR_PROBLEM_RESOLVED
        "RUNNING_BLINDLY" -> LockErrorStateModel.RUNNING_BLINDLY
        "IRREVERSIBLY_BROKEN" -> LockErrorStateModel.IRREVERSIBLY_BROKEN
        else -> LockErrorStateModel.NO_ERROR
    }
}

/**
 * Only the two exact values HIGH and LOW are recognized, and anything else yields UNKNOWN.
 */
internal fun BatteryLevelModel.Companion.fromString(batteryLevel: String): BatteryLevelModel {
    return when (batteryLevel) {
        "HIGH" -> BatteryLevelModel.HIGH
        "LOW" -> BatteryLevelModel.LOW
        else -> BatteryLevelModel.UNKNOWN
    }
}
