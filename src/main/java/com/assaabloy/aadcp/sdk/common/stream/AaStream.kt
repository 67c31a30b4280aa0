package com.assaabloy.aadcp.sdk.common.stream

/**
 * Marker interface for streams.
 */
interface AaStream
