/*
 * Conversation name strings kept as compile-time constants; GetConversationMeta holds the shorter
 * string getConMeta.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

object Conversations {
    const val Login = "login"
    const val GetInfo = "getInfo"
    const val GetObjects = "getObjects"
    const val GetMeta = "getMeta"
    const val GetDeviceIdentity = "getDeviceIdentity"
    const val GetMyPermissions = "getMyPermissions"
    const val GetConversationMeta = "getConMeta"
}
