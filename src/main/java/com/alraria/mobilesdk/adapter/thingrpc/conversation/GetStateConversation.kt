/*
 * Asks the "lock" object for "getState" with no parameters and decodes the reply as
 * ThingRpcLockState.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

internal class GetStateConversation : ThingRpcConversation<ThingRpcLockState> {
    override val parameters: ThingRpcSerializable? = null
    override val objectName: String = "lock"
    override val conversationName: String = "getState"

    override val expected: Class<ThingRpcLockState> = ThingRpcLockState::class.java
}
