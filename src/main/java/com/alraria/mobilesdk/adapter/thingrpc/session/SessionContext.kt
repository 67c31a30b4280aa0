/*
 * Keeps one Session per address in a map: set registers a session and replaces any earlier entry,
 * get looks one up or throws, and close shuts a session, removes it and reports whether the
 * address was known.
 */
package com.alraria.mobilesdk.adapter.thingrpc.session

import com.alraria.mobilesdk.core.port.spi.LockSessionClosingPort
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionError
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException

class SessionContext {
    private val logger: IMobileSdkLogger = MobileSdkLogger(SessionContext::class.java)
    private val sessionMapLocal = HashMap<String, Session>()

    /**
     * An unknown address returns SessionLockAddressNotFound without touching anything; otherwise
     * the session is closed before its entry is removed, so if close() throws, the entry stays in
     * the map.
     */
    fun close(address: String): LockSessionClosingPort.Result {
        if (!sessionMapLocal.containsKey(address)) {
            return LockSessionClosingPort.Result.SessionLockAddressNotFound
        }

        val session: Session? = sessionMapLocal[address]
        session?.close()
        sessionMapLocal.remove(address)
        return LockSessionClosingPort.Result.SessionClosed
    }

    /**
     * getValue throws NoSuchElementException for a missing key; that is logged and turned into a
     * SessionException with SESSION_NOT_OPEN, so callers see the same error type as for an
     * unopened session.
     */
    operator fun get(address: String): Session {
        return try {
            sessionMapLocal.getValue(address)
        } catch (e: NoSuchElementException) {
            logger.warning("Session does not exist", e)
            throw SessionException(SessionError.SESSION_NOT_OPEN)
        }
    }

    fun getAddresses(): Set<String> {
        // Returns the map's live key view rather than a copy, so it reflects later set and close
        // calls.
        return sessionMapLocal.keys
    }

    /**
     * An existing session under the same address is replaced without being closed.
     */
    operator fun set(address: String, session: Session) {
        sessionMapLocal[address] = session
    }
}
