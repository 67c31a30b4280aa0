package com.assaabloy.aadcp.sdk.thingrpc.cache

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

/**
 * Caches ThingRPC conversation results by object name, conversation and parameters. The overloads
 * without parameters use an empty object instead, so they read, write and invalidate the same
 * entry as passing that empty object explicitly.
 */
interface RpcCache {
    /**
     * Returns a cached value for objectName and conversation name
     * using empty object as parameters.
     */
    fun get(
        objectName: String,
        conversation: String
    ): ThingRpcSerializable?

    /**
     * Returns a cached value for objectName, conversation and parameters
     */
    fun get(
        objectName: String,
        conversation: String,
        parameters: ThingRpcSerializable
    ): ThingRpcSerializable?

    /**
     * stores a cached value for objectName, conversation and parameters
     * using empty object as parameters.
     * Overwrites old value if existed
     */
    fun put(objectName: String,
            conversation: String,
            value: ThingRpcSerializable)

    /**
     * stores a cached value for objectName, conversation and parameters
     * overwrites old value if existed
     */
    fun put(objectName: String,
            conversation: String,
            parameters: ThingRpcSerializable,
            value: ThingRpcSerializable)

    /**
     * invalidate cached value for objectName and conversation
     * using empty object as parameters.
     */
    fun invalidate(objectName: String, conversation: String)

    /**
     * invalidate cached value for objectName, conversation and parameters
     */
    fun invalidate(objectName: String, conversation: String, parameters: ThingRpcSerializable)
}
