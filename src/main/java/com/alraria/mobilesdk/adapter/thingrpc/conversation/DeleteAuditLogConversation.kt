/*
 * Builds a request to remove audit logs. It carries the sequence number as log_id together with
 * the sequence's signature, and the reply decodes into a Response with no fields.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.alraria.mobilesdk.domain.model.SequenceModel
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

class DeleteAuditLogConversation(sequence: SequenceModel) : ThingRpcConversation<DeleteAuditLogConversation.Response> {

    override val objectName: String = "auditLog"
    override val conversationName: String = "removeAuditLogs"
    /**
     * Built once at construction, so the request holds the number and signature that the sequence
     * had at that moment.
     */
    override val parameters: ThingRpcSerializable = Request(sequence.number, sequence.signature)
    override val expected: Class<Response> = Response::class.java

    data class Request(
        val log_id: Int,
        val signature: ByteArray
    ): ThingRpcSerializable

    class Response : ThingRpcSerializable

}
