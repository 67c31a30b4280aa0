/*
 * Fixes the "lock" object's "lock" call, with no parameters and a LockOperatingResult reply. The
 * private constructor makes create() the way to get an instance with these defaults.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

internal data class LockConversation private constructor(
    override val objectName: String = "lock",
    override val conversationName: String = "lock",
    override val parameters: ThingRpcSerializable? = null,
    override val expected: Class<LockOperatingResult> = LockOperatingResult::class.java,
) : ThingRpcConversation<LockOperatingResult> {

    companion object {
        fun create(): LockConversation {
            return LockConversation()
        }
    }
}
