/*
 * Unlocks a lock by running an UnlockConversation on the ThingRPC session found for its MAC
 * address. The result carries the state from before unlocking, which is mapped to a
 * LockOperationStateModel and returned.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.UnlockConversation
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockUnlockingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockOperatingException
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel

internal class LockUnlockingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler
) : LockUnlockingPort {

    /**
     * Unlocks the lock.
     *
     * @return the previous lock state
     */
    override fun unlock(macAddress: String): LockOperationStateModel {
        try {
            val session = context.get(macAddress)

            val conversation = UnlockConversation.create()
            val result = thingRpcConversationHandler.execute(session, conversation)

            return LockOperationStateModel.fromInt(result.previousState.lockState)

        } catch (ex: Throwable) {
            throw LockOperatingException("Unlocking failed", cause = ex)
        }
    }
}
