/*
 * Runs ThingRPC conversations, event subscriptions and caller-supplied session work against a
 * given Session. All three methods lock the handler instance's monitor, so on one handler only one
 * of them runs at a time. execute logs the call, substitutes an empty payload when parameters is
 * null, and returns the session's reply typed as the conversation's expected class.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.Session
import com.assaabloy.aadcp.sdk.thingrpc.event.EventHandler
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcEmpty

class ThingRpcConversationHandler : IThingRpcConversationHandler {

    private val logger: IMobileSdkLogger = MobileSdkLogger(ThingRpcConversationHandler::class.java)

    override fun <T> execute(
        session: Session,
        thingRpcConversation: ThingRpcConversation<T>
    ): T {
        return synchronized(this) {
            logger.debug(
                "Executing ThingRPC conversation objectName: ${thingRpcConversation.objectName}, " +
                        "conversationName: ${thingRpcConversation.conversationName}, " +
                        "parameters: ${thingRpcConversation.parameters}"
            )

            // A null parameters value becomes ThingRpcEmpty, so conversations without arguments
            // still send a payload.
            val parameters = thingRpcConversation.parameters ?: ThingRpcEmpty.instance()

            session.call<T>(
                thingRpcConversation.objectName,
                thingRpcConversation.conversationName,
                parameters,
                thingRpcConversation.expected
            )
        }
    }

    override fun subscribeToEvents(session: Session, eventHandler: (Any) -> Unit) {
        synchronized(this) {
            // Wraps the lambda in an EventHandler and registers it with "subscribe" on the "lock"
            // object. The monitor is held only for this registration call.
            session.event("lock", "subscribe", EventHandler(eventHandler))
        }
    }

    override fun <T> withSession(session: Session, block: (Session) -> T): T {
        return synchronized(this) {
            // Lets a caller run several session steps under one monitor, so execute or subscribe
            // from other threads on this handler cannot interleave. Calling execute inside block
            // re-enters the lock, which JVM monitors allow.
            block(session)
        }
    }
}
