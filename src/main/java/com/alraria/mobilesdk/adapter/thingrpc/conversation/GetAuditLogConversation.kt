/*
 * Describes the "auditLog" object's "getAuditLog" call, which sends no parameters and decodes its
 * reply into GetAuditLog.Response; the private constructor leaves create() to supply every
 * default.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

data class GetAuditLogConversation private constructor(
    override val objectName: String = "auditLog",
    override val conversationName: String = "getAuditLog",
    override val parameters: ThingRpcSerializable? = null,
    override val expected: Class<GetAuditLog.Response> = GetAuditLog.Response::class.java
) : ThingRpcConversation<GetAuditLog.Response> {

    companion object {
        fun create(): GetAuditLogConversation {
            return GetAuditLogConversation()
        }
    }

}
