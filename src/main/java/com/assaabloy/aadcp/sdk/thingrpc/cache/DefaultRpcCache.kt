/*
 * Keeps ThingRPC results in memory, keyed by object name, conversation and a parameters object, in
 * a ConcurrentHashMap so several threads can share one instance. Each two-argument get, put and
 * invalidate forwards to its three-argument form with one shared empty parameters object. A
 * parameterless put is therefore found by a parameterless get, or by a key whose parameters equal
 * that empty object.
 */
package com.assaabloy.aadcp.sdk.thingrpc.cache

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcEmpty
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable

import java.util.concurrent.ConcurrentHashMap

/**
 * Default ThingRPC cache implementation.
 * Using concurrent hash map under the hood
 */
class DefaultRpcCache : RpcCache {

    private val callCache = ConcurrentHashMap<CacheKey, ThingRpcSerializable>()
    /**
     * Fetched once, so every parameterless call puts the same parameters value in its key.
     */
    private val emptyKey = ThingRpcEmpty.instance()

    override fun get(objectName: String, conversation: String): ThingRpcSerializable? =
        get(objectName, conversation, emptyKey)

    override fun get(objectName: String, conversation: String, parameters: ThingRpcSerializable): ThingRpcSerializable? =
        callCache[CacheKey(objectName, conversation, parameters)]

    override fun put(objectName: String, conversation: String, value: ThingRpcSerializable) {
        put(objectName, conversation, emptyKey, value)
    }

    override fun put(objectName: String, conversation: String,
                     parameters: ThingRpcSerializable, value: ThingRpcSerializable) {
        callCache[CacheKey(objectName, conversation, parameters)] = value
    }

    override fun invalidate(objectName: String, conversation: String) {
        invalidate(objectName, conversation, emptyKey)
    }

    override fun invalidate(objectName: String, conversation: String, parameters: ThingRpcSerializable) {
        // Removing a key that is not present does nothing.
        callCache.remove(CacheKey(objectName, conversation, parameters))
    }

    /**
     * As a data class, equality and hashing cover all three fields. A hit with a separately built
     * parameters object depends on that object's equals and hashCode.
     */
    private data class CacheKey(
        val objectName: String,
        val conversation: String,
        val parameters: ThingRpcSerializable
    )

}
