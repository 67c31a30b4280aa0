/*
 * Builds the "getDeviceIdentity" call on the "maintenance" object, asking for the certificate and
 * sending a 16-byte random challenge, and names the response class to decode into. The constructor
 * is private, so instances come from create(), which renews the shared challenge before building.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetDeviceIdentity
import java.security.SecureRandom

data class GetDeviceIdentityConversation private constructor(
    override val objectName: String = "maintenance",
    override val conversationName: String = "getDeviceIdentity",
    override val parameters: ThingRpcSerializable? = GetDeviceIdentity.Request.builder()
        .cert(true)
        .n(CHALLENGE)
        .build(),
    override val expected: Class<GetDeviceIdentity.Response> = GetDeviceIdentity.Response::class.java
) : ThingRpcConversation<GetDeviceIdentity.Response> {

    companion object {
        // Random challenge sent with device identity requests
        var CHALLENGE: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }
            private set
        /**
         * Replacing CHALLENGE before construction is required, because the default parameters read
         * it then; an earlier instance's challenge is no longer the one held here.
         */
        fun create(): GetDeviceIdentityConversation {
            CHALLENGE = ByteArray(16).also { SecureRandom().nextBytes(it) }
            return GetDeviceIdentityConversation()
        }
    }

}
