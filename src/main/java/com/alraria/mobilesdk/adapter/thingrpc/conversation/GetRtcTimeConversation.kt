/*
 * Fixes the "maintenance" object's "getRtcTime" call, with no parameters and a GetRtcTime.Response
 * reply. The private constructor leaves create() as the way to build one with these defaults.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

data class GetRtcTimeConversation private constructor(
    override val objectName: String = "maintenance",
    override val conversationName: String = "getRtcTime",
    override val parameters: ThingRpcSerializable? = null,
    override val expected: Class<GetRtcTime.Response> = GetRtcTime.Response::class.java,
) : ThingRpcConversation<GetRtcTime.Response> {
    companion object {
        fun create(): GetRtcTimeConversation {
            return GetRtcTimeConversation()
        }
    }
}
