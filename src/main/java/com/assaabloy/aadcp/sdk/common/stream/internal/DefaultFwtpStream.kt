/*
 * Bundles input and output streams for separate command and data channels as an FwtpStream.
 */
package com.assaabloy.aadcp.sdk.common.stream.internal

import com.assaabloy.aadcp.sdk.common.stream.FwtpStream

import java.io.InputStream
import java.io.OutputStream

data class DefaultFwtpStream(
    val commandInputStream: InputStream,
    val commandOutputStream: OutputStream,
    val dataInputStream: InputStream,
    val dataOutputStream: OutputStream
) : FwtpStream
