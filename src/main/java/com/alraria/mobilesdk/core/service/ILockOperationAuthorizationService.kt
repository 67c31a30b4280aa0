package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.PermissionModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceModel

interface ILockOperationAuthorizationService {
    /**
     * Success lets the operation proceed; Failure carries a
     * LockOperationAuthorizationFailureReason explaining why the operation on this lock was
     * refused.
     */
    sealed class Result {
        data object Success : Result()

        data class Failure(val cause: LockOperationAuthorizationFailureReason) : Result()
    }

    /**
     * Checks if an actor has been explicitly denied a certain permission on a certain lock.
     *
     * @param connectedLockingDevice the CLD representing the status of the lock undergoing the operation
     * @param neededPermissionForOperation the permission needed to perform a certain operation
     * @return whether the operation can be performed
     */
    fun authorizeLockOperation(
        connectedLockingDevice: ConnectedLockingDeviceModel,
        neededPermissionForOperation: PermissionModel,
    ): Result
}
