/*
 * Contract for connecting to a lock. The outcome goes to a caller-supplied Consumer as Connected
 * with the connected lock model, ConnectionFailed, or Disconnected.
 */
package com.alraria.mobilesdk.core.service

import androidx.core.util.Consumer
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockModel
import com.alraria.mobilesdk.domain.model.lock.LockModel

interface ILockConnectingFacade {

    sealed class Result {
        data class Connected(
                val connectedLockModel: ConnectedLockModel,
        ) : Result()

        data object ConnectionFailed : Result()

        data object Disconnected : Result()
    }

    fun connect(lockModel: LockModel, callback: Consumer<Result>)
}
