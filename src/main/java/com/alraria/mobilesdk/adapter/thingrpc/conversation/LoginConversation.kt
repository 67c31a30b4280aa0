/*
 * Describes a ThingRPC login call on the "Session" object. The signed chain is sent as the call
 * parameters, and the reply is read as Login.Response. create is a plain factory that does the
 * same as the constructor.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.Login
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain

data class LoginConversation(private val signedChain: SignedChain) : ThingRpcConversation<Login.Response> {

    override val objectName: String
        get() = "Session"

    override val conversationName: String
        get() = "login"

    override val parameters: ThingRpcSerializable
        get() = signedChain

    override val expected = Login.Response::class.java

    companion object {
        fun create(signedChain: SignedChain) = LoginConversation(signedChain)
    }
}
