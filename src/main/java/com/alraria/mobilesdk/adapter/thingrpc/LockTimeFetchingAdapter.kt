/*
 * Reads a lock's real-time clock over its ThingRPC session and returns the time together with the
 * signature the lock sent with it. A GetRtcTimeConversation is built and executed on the session
 * looked up by MAC address.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetRtcTimeConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockTimeFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockTimeFetchingException
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.lock.LockTimeModel
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

internal class LockTimeFetchingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
) : LockTimeFetchingPort {

    /**
     * Fetch lock's time
     *
     * @param macAddress of the lock
     * @return the current lock time with the signature
     */
    override fun fetchLockTime(macAddress: String): LockTimeModel {
        try {
            val session = context.get(macAddress)
            val conversation = GetRtcTimeConversation.create()
            val response = thingRpcConversationHandler.execute(session, conversation)

            // The raw signature from the response is wrapped in the domain Signature type, so
            // callers receive the time and its signature as one LockTimeModel.
            return LockTimeModel(response.time, Signature(response.sig))
        } catch (ex: SessionException) {
            throw LockTimeFetchingException(cause = ex)
        } catch (ex: ComException) {
            throw LockTimeFetchingException(cause = ex)
        } catch (ex: Timeout) {
            throw LockTimeFetchingException(cause = ex)
        }
    }
}
