/*
 * Defines how a ThingRpc ClientSession is built from a byte channel, a host public key and a
 * serializer.
 */
package com.assaabloy.aadcp.sdk.thingrpc

import com.assaabloy.stg.aadcp.thingrpc.client.ClientSession
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer

interface ClientSessionFactory {
    fun createClientSession(byteChannel: ByteChannel, hostPublicKey: ByteArray, serializer: ThingRpcDomainSerializer):ClientSession
}
