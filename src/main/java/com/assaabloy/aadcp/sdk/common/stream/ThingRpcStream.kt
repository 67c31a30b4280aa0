package com.assaabloy.aadcp.sdk.common.stream

/**
 * Marker interface for Thing RPC streams.
 */
interface ThingRpcStream : AaStream
