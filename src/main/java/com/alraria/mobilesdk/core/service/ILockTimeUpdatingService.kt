package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.SystemId

import com.alraria.mobilesdk.domain.model.lock.LockId

interface ILockTimeUpdatingService {
    /**
     * Runs the time updating job on a certain lock.
     *
     * @param macAddress the mac address of the lock where to run the job
     * @param lockId the id of the lock where to run the job
     * @param systemId the system id of the system the lock belongs to
     */
    fun update(
        macAddress: String,
        lockId: LockId,
        systemId: SystemId,
    )
}
