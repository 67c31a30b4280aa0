/*
 * Immutable snapshot of the status a lock reports: version strings, its clock value, battery level
 * and four separate state models.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel

data class LockInfoModel(
    val firmwareVersion: String,
    val hardwareVersion: String,
    val lockTime: Long,
    val batteryLevel: BatteryLevelModel,
    val lockState: LockOperationStateModel,
    val overrideState: LockOverrideStateModel,
    val handleState: LockHandleStateModel,
    val errorState: LockErrorStateModel,
) {
    /**
     * The empty companion object lets extension functions be declared on LockInfoModel.Companion.
     */
    companion object
}
