/*
 * Maps a raw type string to ConversationMeta.Type by exact, case-sensitive match; null or
 * unmatched strings give UNKNOWN.
 */
@file:JvmName("ConversationMetaKt")

package com.assaabloy.aadcp.sdk.thingrpc.entities

internal fun String?.toConversationType(): ConversationMeta.Type {
    return ConversationMeta.Type.values().firstOrNull { this == it.raw } ?: ConversationMeta.Type.UNKNOWN
}
