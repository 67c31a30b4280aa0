/*
 * Claims a device by passing the given public key's encoded bytes to the session under the name
 * "Device". The conversation reports HIGH priority.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.alraria.mobilesdk.adapter.thingrpc.Conversation
import com.alraria.mobilesdk.domain.model.PublicKey
import com.assaabloy.aadcp.sdk.thingrpc.Session

class ClaimDeviceConversation(
    private val publicKey: PublicKey
): Conversation<Unit> {

    override fun priority(): Conversation.Priority {
        return Conversation.Priority.HIGH
    }

    fun execute(session: Session) {
        session.claim("Device", publicKey.encoded)
    }

}
