/*
 * Adapts a SecureLockConnection to the ThingRPC ByteChannel interface by delegating close, read
 * and write to it.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.domain.model.SecureLockConnection
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

internal data class SessionByteChannel(
    private val secureLockConnection: SecureLockConnection
) : ByteChannel {
    override fun close() {
        secureLockConnection.close()
    }

    /**
     * A null read is reported as a ComException, so callers see a channel failure rather than
     * null.
     */
    override fun read(): ByteArray = secureLockConnection.read()
        ?: throw ComException("Could not read from byte channel")

    override fun write(isLast: Boolean, vararg messages: ByteArray) {
        secureLockConnection.write(*messages)
    }

}
