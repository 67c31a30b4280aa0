/*
 * Describes one conversation's permissions, exceptions, documentation text and kind, built from a
 * GetConMeta response.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

import com.assaabloy.aadcp.sdk.thingrpc.util.toPermission
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetConMeta

data class ConversationMeta(
        val name: String,
        val permissions: Set<Permission>,
        val exceptions: List<String>,
        val description: String,
        val type: Type
    ) {
    companion object {
        /**
         * Permissions are collected into a set, so duplicates collapse; the doc field becomes
         * description and the raw type string is mapped to Type.
         */
        internal fun fromConMetaResponse(data: GetConMeta.Response) = ConversationMeta(
            name = data.name,
            permissions = data.permissions.map { it.toPermission() }.toSet(),
            exceptions = data.exceptions,
            description = data.doc,
            type = data.type.toConversationType()
        )
    }

    enum class Type(val raw: String) {
        CALL("call"),
        EVENT("event"),
        /**
         * Fallback for any type string that matches neither entry.
         */
        UNKNOWN("")
    }
}
