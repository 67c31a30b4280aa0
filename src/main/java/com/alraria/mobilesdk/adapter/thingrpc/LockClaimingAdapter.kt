/*
 * Claims a lock for a public key by running a ClaimDeviceConversation on the session registered
 * for the lock's MAC address. Unlike the sibling adapters, it calls the conversation's execute
 * directly and takes no IThingRpcConversationHandler.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.ClaimDeviceConversation
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockClaimingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockClaimingException
import com.alraria.mobilesdk.domain.model.PublicKey
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

class LockClaimingAdapter(
    private val context: SessionContext,
) : LockClaimingPort {
    override fun claim(
        macAddress: String,
        publicKey: PublicKey,
    ) {
        try {
            // Nothing is returned, so success means no exception was thrown. Session,
            // communication and timeout failures become LockClaimingException with the original as
            // cause.
            ClaimDeviceConversation(publicKey).execute(context.get(macAddress))
        } catch (e: SessionException) {
            throw LockClaimingException(cause = e)
        } catch (e: ComException) {
            throw LockClaimingException(cause = e)
        } catch (e: Timeout) {
            throw LockClaimingException(cause = e)
        }
    }
}
