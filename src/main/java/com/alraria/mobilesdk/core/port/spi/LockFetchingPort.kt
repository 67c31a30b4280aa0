/*
 * Port for fetching a system's backend lock models, selected by a sealed Criteria value.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.BackendLockModel
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceOperationalCertificate

internal interface LockFetchingPort {
  fun fetchLocks(systemId: SystemId, criteria: Criteria): List<BackendLockModel>?
  sealed class Criteria
  data class ByOperationalCertificate(val operationalCertificate: LockingDeviceOperationalCertificate): Criteria()
}
