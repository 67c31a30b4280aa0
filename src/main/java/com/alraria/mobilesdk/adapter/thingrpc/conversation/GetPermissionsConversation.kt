/*
 * Asks the "Session" object, through "getMyPermissions" with no parameters, for the caller's
 * permissions. The reply is decoded into a list of strings, which is empty when the field is
 * absent and ignores unknown fields.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

internal class GetPermissionsConversation : ThingRpcConversation<GetPermissionsConversation.GetPermissions.Response> {

    /**
     * GetPermissions has no fields of its own and only serves to hold Response.
     */
    class GetPermissions : ThingRpcSerializable {
        @JsonIgnoreProperties(ignoreUnknown = true)
        class Response(
            val permissions: List<String> = listOf()
        ) : ThingRpcSerializable
    }

    companion object {
        fun create(): GetPermissionsConversation {
            return GetPermissionsConversation()
        }
    }

    override val parameters: ThingRpcSerializable? = null
    override val objectName: String = "Session"
    override val conversationName: String = "getMyPermissions"

    override val expected: Class<GetPermissions.Response> = GetPermissions.Response::class.java
}
