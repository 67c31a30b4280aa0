package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.lock.LockInfoModel

/**
 * Callers must handle a null result; lock info is not guaranteed for every address.
 */
internal interface LockInfoFetchingPort {
  /**
   * This method will fetch the info of the lock with the given mac-address
   * @return The lock info
   */
  fun fetchLockInfo(macAddress: String): LockInfoModel
}
