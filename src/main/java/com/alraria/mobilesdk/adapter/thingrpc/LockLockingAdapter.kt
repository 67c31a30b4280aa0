/*
 * Locks the lock at a MAC address by running a LockConversation on its session through the
 * conversation handler. The reply is cast to LockOperatingResult, and its previous lock state is
 * mapped with LockOperationStateModel.fromInt.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.LockConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.LockOperatingResult
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockLockingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockOperatingException
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel

class LockLockingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
) : LockLockingPort {
    override fun lock(macAddress: String): LockOperationStateModel =
        try {
            val session = context.get(macAddress)

            // The arguments are named, so their order differs from the other adapters' calls
            // without changing the call.
            val result =
                thingRpcConversationHandler.execute(
                    thingRpcConversation = LockConversation.create(),
                    session = session,
                ) as LockOperatingResult

            // Returns the state the lock was in before the operation.
            LockOperationStateModel.fromInt(result.previousState.lockState)
        } catch (cause: Throwable) {
            // Every Throwable is caught here, including a failed cast or a JVM Error, so any
            // failure reaches the caller as LockOperatingException with the original as cause.
            throw LockOperatingException(message = "Locking failed", cause = cause)
        }
}
