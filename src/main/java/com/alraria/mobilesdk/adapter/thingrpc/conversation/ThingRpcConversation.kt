/*
 * Defines a remote call by target object name, call name, optional parameters and the class the
 * response is read into.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

interface ThingRpcConversation<T> {

    val objectName: String
    val conversationName: String

    val parameters: ThingRpcSerializable?

    val expected: Class<T>
}
