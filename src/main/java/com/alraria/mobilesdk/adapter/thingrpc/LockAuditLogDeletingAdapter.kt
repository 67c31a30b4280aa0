/*
 * Asks the lock at an address to delete the audit log entries described by a sequence, returning
 * nothing on success. Session lookup, communication and timeout failures are rethrown as
 * LockAuditLogDeletingException with the original cause, so callers handle one exception type.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.DeleteAuditLogConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.auditlog.LockAuditLogDeletingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockAuditLogDeletingException
import com.alraria.mobilesdk.domain.model.SequenceModel
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

class LockAuditLogDeletingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler
) : LockAuditLogDeletingPort {

    override fun delete(macAddress: String, sequence: SequenceModel) {
        try {
            val session = context.get(macAddress)

            // The sequence is handed to the conversation unchanged.
            val conversation = DeleteAuditLogConversation(sequence)

            // The response is discarded; completing without an exception counts as success.
            thingRpcConversationHandler.execute(session, conversation)
        } catch (e: SessionException) {
            throw LockAuditLogDeletingException(cause = e)
        } catch (e: ComException) {
            throw LockAuditLogDeletingException(cause = e)
        } catch (e: Timeout) {
            throw LockAuditLogDeletingException(cause = e)
        }
    }
}
