package com.assaabloy.aadcp.sdk.common.stream

/**
 * Marker interface for FWTP streams.
 */
interface FwtpStream : AaStream
