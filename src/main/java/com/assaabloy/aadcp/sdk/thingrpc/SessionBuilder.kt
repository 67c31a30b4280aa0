/*
 * Provides the static entry point, also callable from Java, that turns a channel, serializer, keys
 * and optional delegations, error factory and call timeout into a Session. Each optional argument
 * has a default through JvmOverloads. The session is only constructed here and must still be
 * opened.
 */
package com.assaabloy.aadcp.sdk.thingrpc

import com.assaabloy.aadcp.sdk.thingrpc.error.DefaultErrorTypeFactory
import com.assaabloy.aadcp.sdk.thingrpc.error.ErrorTypeFactory
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain

class SessionBuilder {
    companion object {
        @JvmOverloads
        @JvmStatic
        fun create(
                channel: ByteChannel,
                serializer: ThingRpcDomainSerializer,
                hostPublicKey: ByteArray,
                clientKeys: ByteArray,
                delegations: List<SignedChain> = emptyList(),
                errorTypeFactory: ErrorTypeFactory = DefaultErrorTypeFactory,
                callTimeout: Long = 15000L): Session {
            // Fails fast unless ThingRpc.initialize has already installed the BouncyCastle
            // provider under the name BC.
            if(!com.assaabloy.aadcp.sdk.thingrpc.ThingRpc.isInitialized()) throw IllegalStateException("ThingRpc module wasn't initialized properly. Please see documentation for ThingRcp.initialize()")
            // Uses SessionImpl's secondary constructor, so the client session factory, event
            // handler register and cache take their defaults.
            return SessionImpl(
                    byteChannel = channel,
                    serializer = serializer,
                    delegationChains = delegations,
                    hostPublicKey = hostPublicKey,
                    clientPublicKey = clientKeys,
                    errorTypeFactory = errorTypeFactory,
                    callTimeout = callTimeout,
            )
        }
    }
}
