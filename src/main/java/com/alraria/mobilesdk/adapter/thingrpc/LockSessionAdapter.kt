/*
 * Opens, tracks and closes ThingRpc sessions to locks, keyed in the SessionContext by lock
 * address. To open a session it wraps the SecureLockConnection in a SessionByteChannel and builds
 * a CBOR session with the connection's keys. It opens that session, stores it, and registers a
 * hook so that closing the connection also closes the stored session. Closing goes through
 * sessionContext.close, or for the synchronous path through the conversation handler's
 * withSession. ThingRpc is initialized whenever an adapter is constructed.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockSessionClosingPort
import com.alraria.mobilesdk.core.port.spi.LockSessionClosingSynchronouslyPort
import com.alraria.mobilesdk.core.port.spi.LockSessionPort
import com.alraria.mobilesdk.core.port.spi.LockSessionsClosingPort
import com.alraria.mobilesdk.domain.model.SecureLockConnection
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.Session
import com.assaabloy.aadcp.sdk.thingrpc.SessionBuilder
import com.assaabloy.aadcp.sdk.thingrpc.ThingRpc
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer

internal class LockSessionAdapter(
    private val sessionContext: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    thingRpc: ThingRpc.Companion) :
    LockSessionPort,
    LockSessionsClosingPort,
    LockSessionClosingPort,
    LockSessionClosingSynchronouslyPort {

  private val logger = MobileSdkLogger(LockSessionAdapter::class.java)

  init {
    thingRpc.initialize()
  }

  private fun createThingRpcSessionFor(secureLockConnection: SecureLockConnection): Session {

    // The secure lock connection itself serves as the byte transport for the session.
    val sessionByteChannel = SessionByteChannel(secureLockConnection)
    val thingRpcSession = SessionBuilder.create(
        channel = sessionByteChannel,
        serializer = CBORSerializer.instance(),
        hostPublicKey = secureLockConnection.hostPublicKey,
        clientKeys = secureLockConnection.clientPublicKey,
    )

    // Closing the session also closes the underlying lock connection
    return object : Session by thingRpcSession {
      // The inner session closes first, then the lock connection; every other Session member
      // delegates to the built session.
      override fun close() {
        thingRpcSession.close()
        secureLockConnection.close()
      }
    }
  }

  /**
   * Matching is by exact string; addresses in the except list that the context does not hold are
   * simply ignored.
   */
  private fun getAllAddressesExcept(except: List<String>) = sessionContext.getAddresses().filter { except.contains(it).not() }

  /**
   * With an empty except list every tracked session is closed; the result of each close is
   * discarded.
   */
  override fun closeAllSessionsExcept(except: List<String>) {
    for (address in getAllAddressesExcept(except)) {
      sessionContext.close(address)
    }
  }

  override fun closeSession(address: String): LockSessionClosingPort.Result {
    return sessionContext.close(address)
  }

  /**
   * A lookup that throws SessionException maps to SessionLockAddressNotFound. Otherwise the stored
   * session is closed inside the handler's withSession instead of through the context.
   */
  override fun closeSessionSynchronously(address: String): LockSessionClosingSynchronouslyPort.Result {
    val session = try {
      sessionContext[address]
    } catch (exception: SessionException) {
      logger.warning("Could not close session synchronously, session for address `$address` not found", exception)
      return LockSessionClosingSynchronouslyPort.Result.SessionLockAddressNotFound
    }

    // Closing the session also closes its lock connection. SessionClosed is returned only if close
    // returns normally; exceptions from it propagate.
    thingRpcConversationHandler.withSession(session) { openSession -> openSession.close() }

    return LockSessionClosingSynchronouslyPort.Result.SessionClosed
  }

  override fun openSession(secureLockConnection: SecureLockConnection) {
    val session = createThingRpcSessionFor(secureLockConnection)

    // The session is opened before it is stored, so if open throws, nothing is stored for this
    // address.
    session.open()
    // The fully qualified name picks the local session wrapper, as opposed to the SDK Session
    // built above.
    sessionContext[secureLockConnection.lock.address] = com.alraria.mobilesdk.adapter.thingrpc.session.Session(session)

    // When the lock connection closes, the stored session for this address is closed through the
    // context.
    secureLockConnection.addOnCloseEvent {
      sessionContext.close(secureLockConnection.lock.address)
    }
  }

}
