/*
 * Contract for logging in to a lock by MAC address using stored accesses.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.domain.model.AccessModel

interface ILockLoginWithAccessesService {
    fun login(macAddress: String, accesses: List<AccessModel>)
}
