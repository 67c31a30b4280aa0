/*
 * Declares running a conversation or a block within a Session and returning its result, and
 * subscribing a handler to that session's events.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.aadcp.sdk.thingrpc.Session

interface IThingRpcConversationHandler {
    fun <T> withSession(session: Session, block: (session: Session) -> T): T
    fun <T> execute(session: Session, thingRpcConversation: ThingRpcConversation<T>): T
    fun subscribeToEvents(session: Session, eventHandler: (event: Any) -> Unit): Unit
}
