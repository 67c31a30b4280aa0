/*
 * Describes the "certificate" object's "info" call, which sends no parameters and decodes its
 * reply into CertificateInfo.Response.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

class CertificateInfoFetchingConversation : ThingRpcConversation<CertificateInfo.Response> {

    override val objectName: String = "certificate"
    override val conversationName: String = "info"
    override val parameters: ThingRpcSerializable? = null
    override val expected: Class<CertificateInfo.Response> = CertificateInfo.Response::class.java

}
