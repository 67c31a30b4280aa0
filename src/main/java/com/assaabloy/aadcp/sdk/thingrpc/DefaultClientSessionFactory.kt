/*
 * Builds a ThingRpc ClientSession through its builder, wiring the byte channel and optional host
 * key, then setting a default timeout before returning it.
 */
package com.assaabloy.aadcp.sdk.thingrpc

import com.assaabloy.stg.aadcp.thingrpc.client.ClientSession
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer

object DefaultClientSessionFactory: ClientSessionFactory {

    override fun createClientSession(byteChannel: ByteChannel, hostPublicKey: ByteArray, serializer: ThingRpcDomainSerializer): ClientSession {
        return  ClientSession.builder(serializer).apply {
            byteChannel(byteChannel)
            // An empty host key means no key is set
            thingPublicKey(hostPublicKey.takeIf { it.isNotEmpty() })
        }.build().also {
                    // Applied to every session this factory creates, alongside any per-call
                    // timeout that SessionImpl passes.
                    it.setDefaultTimeout(15000)
            }
    }
}
