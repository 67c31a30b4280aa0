/*
 * Describes the "setRtcTime" call on the "maintenance" object. It sends the lock time value
 * together with the encoded signature bytes and expects an empty Response.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.alraria.mobilesdk.domain.model.lock.LockTimeModel
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

class SetRtcTimeConversation(lockTime: LockTimeModel) :
    ThingRpcConversation<SetRtcTimeConversation.Response> {
    data class Request(val time: Long, val signature: ByteArray) : ThingRpcSerializable

    class Response : ThingRpcSerializable

    override val objectName: String
        get() = "maintenance"

    override val conversationName: String
        get() = "setRtcTime"

    /**
     * Built once at construction, so the signature is encoded when the conversation is created,
     * not on each read.
     */
    override val parameters: ThingRpcSerializable =
        Request(lockTime.time, lockTime.signature.encoded)

    override val expected: Class<Response>
        get() = Response::class.java

}
