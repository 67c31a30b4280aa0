/*
 * Defines the two operations and how each judges a reported lock state. Lock succeeds on LOCKED
 * and fails on UNKNOWN or UNLOCKED, and Unlock is the mirror image. The caller checks JAMMED
 * before these rules, and any other state counts as neither success nor failure, so the outcome
 * stays open.
 */
package com.alraria.mobilesdk.core.service.operating

import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel

sealed interface LockingDeviceOperation {
    data object Lock : LockingDeviceOperation {
        override fun isSuccess(newState: LockOperationStateModel): Boolean =
            newState == LockOperationStateModel.LOCKED

        /**
         * For example, Lock with UNLOCKED gives true here, while Lock with LOCKED gives false.
         */
        override fun isFailure(newState: LockOperationStateModel): Boolean =
            setOf(LockOperationStateModel.UNKNOWN, LockOperationStateModel.UNLOCKED)
                .contains(newState)
    }

    data object Unlock : LockingDeviceOperation {
        override fun isSuccess(newState: LockOperationStateModel): Boolean =
            newState == LockOperationStateModel.UNLOCKED

        override fun isFailure(newState: LockOperationStateModel): Boolean =
            setOf(LockOperationStateModel.UNKNOWN, LockOperationStateModel.LOCKED)
                .contains(newState)
    }

    fun isSuccess(newState: LockOperationStateModel): Boolean

    fun isFailure(newState: LockOperationStateModel): Boolean
}
