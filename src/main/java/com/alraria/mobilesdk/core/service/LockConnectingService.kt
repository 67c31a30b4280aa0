/*
 * Connects to a lock in steps: create a secure connection, open a session on it, log in, then
 * fetch lock info. Each secure-connection outcome maps onto a simpler Result for the caller. Any
 * exception thrown during these steps leads to a full disconnect and a ConnectionFailed result.
 * disconnect closes the session, unregisters receivers and removes the secure connection, in that
 * order.
 */
package com.alraria.mobilesdk.core.service

import androidx.core.util.Consumer

import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.LockInfoFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockSessionClosingPort
import com.alraria.mobilesdk.core.port.spi.LockSessionPort
import com.alraria.mobilesdk.core.port.spi.ReceiverUnregistrationPort
import com.alraria.mobilesdk.core.service.locklogin.ILockLoginService
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.StopWatch
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockConnectingService(
  private val lockSecureConnectionService: ILockSecureConnectionService,
  private val lockSessionPort: LockSessionPort,
  private val lockSessionClosingPort: LockSessionClosingPort,
  private val receiverUnregistrationPort: ReceiverUnregistrationPort,
  private val lockLoginService: ILockLoginService,
  private val lockInfoPort: LockInfoFetchingPort,
  private val eventSendingPort: EventSendingPort
) : ILockConnectingService {
  private val logger: IMobileSdkLogger = MobileSdkLogger(LockConnectingService::class.java)

  /**
   * The connection event needs a lock id, so a lock with no known access connects without sending
   * one.
   */
  private fun sendLockConnectionEvent(
    lockId: LockId?,
    lockModel: LockModel
  ) {
    if (lockId != null) {
      eventSendingPort.sendEvent(EventModel.LockConnection(lockId, lockModel.address))
    }
  }

  override fun connect(
    lockId: LockId?,
    lockModel: LockModel,
    callback: Consumer<ILockConnectingService.Result>
  ) {
    logger.info("Connecting to lock `${lockModel.address}`")
    // This watch measures only secure channel creation, and it is stopped when the LockConnected
    // branch begins.
    val stopWatch = StopWatch("Create secure channel", lockModel.address)
    stopWatch.start()

    lockSecureConnectionService.createSecureConnection(lockModel) {
      runCatching {
        val result: ILockConnectingService.Result = when (it) {
          is ILockSecureConnectionService.Result.LockAlreadyConnected -> {
            logger.info("Already connected to lock `${lockModel.address}`")
            val lockInfoModel = lockInfoPort.fetchLockInfo(lockModel.address)
            ILockConnectingService.Result.Connected(lockInfoModel)
          }

          is ILockSecureConnectionService.Result.LockConnected -> {
            stopWatch.measure()

            // Session opening, login and the info fetch run in this order inside runCatching, so a
            // throw from any of them skips the rest and reaches onFailure.
            StopWatch.measure("Create session", lockModel.address) {
              lockSessionPort.openSession(it.secureLockConnection)
            }

            StopWatch.measure("Login", lockModel.address) {
              lockLoginService.login(lockModel)
            }

            // The event is sent after login but before the lock info fetch, so it has already gone
            // out even if the fetch then throws.
            sendLockConnectionEvent(lockId, lockModel)

            val lockInfoModel = lockInfoPort.fetchLockInfo(lockModel.address)
            logger.info("Connected to lock `${lockModel.address} with info `$lockInfoModel`")
            ILockConnectingService.Result.Connected(lockInfoModel)
          }

          is ILockSecureConnectionService.Result.LockDisconnected -> {
            logger.info("Disconnected from lock `${lockModel.address}`", it.cause)
            ILockConnectingService.Result.Disconnected
          }

          is ILockSecureConnectionService.Result.LockConnectionFailed -> {
            logger.warning("Could not connect to lock `${lockModel.address}`", it.cause)
            ILockConnectingService.Result.ConnectionFailed
          }
        }
        // Because accept runs inside runCatching, an exception thrown by the caller's callback
        // also reaches onFailure. The callback may then be called a second time, with
        // ConnectionFailed.
        callback.accept(result)
      }.onFailure { exception ->
        logger.warning("Connecting to lock `${lockModel.address}` failed", exception)
        // Tears down whatever was set up before the failure, and only then reports the failure.
        disconnect(lockModel.address)
        callback.accept(ILockConnectingService.Result.ConnectionFailed)
      }
    }
  }

  override fun disconnect(address: String) {
    logger.info("Disconnecting from lock `$address`")
    lockSessionClosingPort.closeSession(address)
    receiverUnregistrationPort.unregisterReceivers()
    lockSecureConnectionService.removeSecureConnection()
  }
}
