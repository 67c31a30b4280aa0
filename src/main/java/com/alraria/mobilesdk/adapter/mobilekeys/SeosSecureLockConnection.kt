/*
 * Wraps a SeosSecureSession as a SecureLockConnection guarded by a 25-second timer whose callback
 * is close. The timer is armed on construction and re-armed after each read and write, and writes
 * stop it while sending. close disables the timer, runs the registered on-close callbacks once,
 * then closes the session.
 */
package com.alraria.mobilesdk.adapter.mobilekeys

import com.alraria.mobilesdk.domain.model.SecureLockConnection
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.model.timer.ITimer
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.securesession.SecureSessionException
import com.assaabloy.mobilekeys.api.securesession.SeosSecureSession
import com.assaabloy.seos.access.util.SeosException
import com.assaabloy.stg.aadcp.thingrpc.common.ComException
import java.util.Collections

class SeosSecureLockConnection(
        override val lock: LockModel,
        override val hostPublicKey: ByteArray,
        override val clientPublicKey: ByteArray,
        private val seosSecureSession: SeosSecureSession,
        private val logger: IMobileSdkLogger = MobileSdkLogger(SeosSecureLockConnection::class.java),
        private val connectionTimeoutTimer: ITimer
) : SecureLockConnection
{

    // Synchronized so callbacks can be added from any thread while close drains the list.
    private val onCloseEvents: MutableList<() -> Unit> = Collections.synchronizedList(mutableListOf())

    init
    {
        connectionTimeoutTimer.start(25000L, ::close)
    }

    @Synchronized
    private fun executeOnCloseEvents()
    {
        // Copies then clears the list before running, so each callback runs at most once even if
        // close is reached twice, e.g. from the timer and a caller; @Synchronized keeps two closes
        // from draining concurrently.
        onCloseEvents.toList().also { onCloseEvents.clear() }.forEach { event -> event() }
    }

    override fun addOnCloseEvent(onCloseEvent: () -> Unit)
    {
        onCloseEvents.add(onCloseEvent)
    }

    override fun close()
    {
        connectionTimeoutTimer.disable()
        executeOnCloseEvents()
        // The session is closed after the callbacks, so they run while it is still open.
        seosSecureSession.also { it.close() }
    }

    override fun read(): ByteArray?
    {
        return try
        {
            // The timer armed before this call keeps running during the read, so close is invoked
            // if the read waits past 25 seconds; the session read itself is given Long.MAX_VALUE.
            val bytes = seosSecureSession.read(Long.MAX_VALUE)
            connectionTimeoutTimer.stop()
            bytes
        }
        catch(ex: SeosException)
        {
            // Seos, secure session and state errors become a null result, and the timer is
            // re-armed in finally either way.
            logger.warning("Read failed", ex)
            null
        }
        catch (ex: SecureSessionException)
        {
            logger.warning("Read failed", ex)
            null
        }
        catch(ex: IllegalStateException)
        {
            logger.warning("Read failed", ex)
            null
        }
        finally
        {
            connectionTimeoutTimer.start(25000L, ::close)
        }
    }

    override fun write(vararg messages: ByteArray)
    {
        // Stopped so the timeout cannot close the session part way through a batch of messages.
        connectionTimeoutTimer.stop()
        try
        {
            messages.forEach { seosSecureSession.write(it) }
        }
        catch (ex: SeosException)
        {
            // Errors are rethrown as ComException; messages before the failing one have already
            // been sent.
            throw ComException("Write failed", ex)
        }
        catch (ex: SecureSessionException)
        {
            throw ComException("Write failed", ex)
        }
        catch(ex: IllegalStateException)
        {
            throw ComException("Write failed", ex)
        }
        finally
        {
            connectionTimeoutTimer.start(25000L, ::close)
        }
    }
}
