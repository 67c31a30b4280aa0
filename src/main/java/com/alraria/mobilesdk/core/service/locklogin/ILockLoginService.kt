/*
 * Contract for starting a login to a lock described by a lock model.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.domain.model.lock.LockModel

interface ILockLoginService {
    fun login(lock: LockModel)
}
