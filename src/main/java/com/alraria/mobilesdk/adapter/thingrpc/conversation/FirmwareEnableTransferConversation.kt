/*
 * Describes the "Firmware" object's "enableTransfer" call, which sends no parameters and expects
 * an empty Response.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

data class FirmwareEnableTransferConversation private constructor(
    override val objectName: String = "Firmware",
    override val conversationName: String = "enableTransfer",
    override val parameters: ThingRpcSerializable? = null,
    override val expected: Class<Response> = Response::class.java
) : ThingRpcConversation<FirmwareEnableTransferConversation.Response> {

    class Response: ThingRpcSerializable

    companion object {
        /**
         * The constructor is private, so callers get instances from this factory, which fills
         * every property from its defaults.
         */
        fun create(): FirmwareEnableTransferConversation {
            return FirmwareEnableTransferConversation()
        }
    }

}
