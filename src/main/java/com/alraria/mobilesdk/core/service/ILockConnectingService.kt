/*
 * Declares how to connect to a lock and disconnect it by address. connect reports through its
 * callback a Result: Connected with the lock's info, ConnectionFailed or Disconnected.
 */
package com.alraria.mobilesdk.core.service

import androidx.core.util.Consumer
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockInfoModel
import com.alraria.mobilesdk.domain.model.lock.LockModel

interface ILockConnectingService {
    sealed class Result {
        data class Connected(val lockInfoModel: LockInfoModel) : Result()

        data object ConnectionFailed : Result()

        data object Disconnected : Result()
    }

    fun connect(
        lockId: LockId?,
        lockModel: LockModel,
        callback: Consumer<Result>,
    )

    fun disconnect(address: String)
}
