/*
 * Checks whether a lock still answers by sending a GetInfoConversation on its session and ignoring
 * the reply. It returns true once the conversation completes. On a session, communication or
 * timeout failure it logs a warning and returns false; because the lookup is inside the try, this
 * includes such a failure raised while getting the session.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetInfoConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockKeepAlivePort
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

class LockKeepAliveAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockKeepAliveAdapter::class.java),
) : LockKeepAlivePort {
    override fun keepAlive(macAddress: String): Boolean =
        try {
            val session = context.get(macAddress)
            // Only completion matters here; the content of the response is never inspected.
            thingRpcConversationHandler.execute(session, GetInfoConversation())
            true
        } catch (e: SessionException) {
            logger.warning("Keepalive failed", e)
            false
        } catch (e: ComException) {
            logger.warning("Keepalive failed", e)
            false
        } catch (e: Timeout) {
            logger.warning("Keepalive failed", e)
            false
        }
}
