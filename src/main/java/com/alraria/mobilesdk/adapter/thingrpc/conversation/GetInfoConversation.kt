/*
 * Describes a request-reply exchange that asks the "Firmware" object for "info" with no parameters
 * and reads the reply as Response. Unknown reply fields are ignored, and missing ones stay empty
 * strings.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

internal class GetInfoConversation : ThingRpcConversation<GetInfoConversation.Response> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Response(
        var buildInfo: String = "",
        var firmwareVersion: String = "",
        var model: String = ""
    ) : ThingRpcSerializable

    override val parameters: ThingRpcSerializable? = null
    override val objectName: String = "Firmware"
    override val conversationName: String = "info"
    override val expected: Class<Response> = GetInfoConversation.Response::class.java
}
