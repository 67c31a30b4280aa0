/*
 * Pairs one input stream and one output stream as a ThingRpcStream.
 */
package com.assaabloy.aadcp.sdk.common.stream.internal

import com.assaabloy.aadcp.sdk.common.stream.ThingRpcStream

import java.io.InputStream
import java.io.OutputStream

data class DefaultThingRpcStream(
    val inputStream: InputStream,
    val outputStream: OutputStream
) : ThingRpcStream
