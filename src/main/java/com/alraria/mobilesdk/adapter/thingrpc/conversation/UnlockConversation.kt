/*
 * Describes the "unlock" call on the "lock" object, with no parameters and a LockOperatingResult
 * reply; the private constructor leaves create() as the only way to build one.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

data class UnlockConversation private constructor(
    override val objectName: String = "lock",
    override val conversationName: String = "unlock",
    override val parameters: ThingRpcSerializable? = null,
    override val expected: Class<LockOperatingResult> = LockOperatingResult::class.java
) : ThingRpcConversation<LockOperatingResult> {
    companion object {
        fun create(): UnlockConversation {
            return UnlockConversation()
        }
    }
}
