/*
 * Subscribes to state changes of one lock, chosen by its address, and passes each kind of change
 * to its own callback. The four handlers come bundled in one object, so a subscriber supplies them
 * all in a single call.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel

fun interface LockStateChangeListeningPort {
    /**
     * Every handler is a required constructor argument, so a subscriber that ignores one kind of
     * change must still pass a no-op lambda.
     */
    class StateChangeHandlers(
        val onOperationStateChanged: (LockOperationStateModel) -> Unit,
        val onOverrideStateChanged: (LockOverrideStateModel) -> Unit,
        val onHandleStateChanged: (LockHandleStateModel) -> Unit,
        val onErrorStateChanged: (LockErrorStateModel) -> Unit
    )

    /**
     * The callback onStateChanged is invoked on the calling thread.
     * Never modify state changed data without protection.
     */
    fun subscribeToLockStateChanges(
        macAddress: String,
        onStateChanges: StateChangeHandlers
    )
}
