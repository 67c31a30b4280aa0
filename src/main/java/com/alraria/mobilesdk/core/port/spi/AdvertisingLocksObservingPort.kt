/*
 * Declares a flow through which the core receives advertising locks.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.lock.LockModel
import kotlinx.coroutines.flow.Flow

interface AdvertisingLocksObservingPort {
  fun observe(): Flow<LockModel>
}
