/*
 * Writes a signed time to a lock's clock using two ThingRPC conversations on the same session. The
 * first is a login with the signed chain carried in the SignedTimeModel, and the second is a
 * SetRtcTimeConversation with its lock time. Because the login runs first, the clock is set only
 * after the login has completed without throwing.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.LoginConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.SetRtcTimeConversation
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockTimeSavingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockTimeSavingException
import com.alraria.mobilesdk.domain.model.SignedTimeModel
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer
import com.assaabloy.stg.aadcp.thingrpc.common.ComException
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain

internal class LockTimeSavingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    private val cborSerializer: CBORSerializer = CBORSerializer.instance()
) : LockTimeSavingPort {

    override fun saveLockTime(macAddress: String, signedTimeModel: SignedTimeModel) {
        try {
            val session = context.get(macAddress)
            // The chain arrives as CBOR bytes and is decoded into the library's SignedChain. A
            // null result makes the !! throw a NullPointerException, which is not one of the
            // caught types and so escapes unwrapped.
            val chain =
                cborSerializer.fromBytes(signedTimeModel.signedChain.bytes, SignedChain::class.java)
            val conversation = LoginConversation(chain!!)

            thingRpcConversationHandler.execute(session, conversation)

            val lockTime = signedTimeModel.lockTime
            val setRtcTimeConversation = SetRtcTimeConversation(lockTime)

            val response = thingRpcConversationHandler.execute(session, setRtcTimeConversation)
        } catch (ex: SessionException) {
            throw LockTimeSavingException(cause = ex)
        } catch (ex: ComException) {
            throw LockTimeSavingException(cause = ex)
        } catch (ex: Timeout) {
            throw LockTimeSavingException(cause = ex)
        }
    }
}
