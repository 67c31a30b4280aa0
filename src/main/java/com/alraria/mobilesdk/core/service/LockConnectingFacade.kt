/*
 * Wraps lock connection so that a certificate rekey can run after connecting to a lock with a
 * known access, and the lock is then found and connected to again. connect looks up the lock id
 * from stored access by the advertised key bytes, connects through the connecting service, and
 * reports Connected to the caller before any rekey step. If the rekey service reports that it
 * rekeyed, the facade disconnects, sends rebooting events, scans in the coroutine scope and
 * reconnects. The second outcome goes through the same callback, so a caller can receive Connected
 * twice.
 */
package com.alraria.mobilesdk.core.service

import androidx.core.util.Consumer

import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.service.lockcertificate.ILockCertificateRekeyingService
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.LockCertificateStateEvent
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LockConnectingFacade(
  private val lockConnectingService: ILockConnectingService,
  private val accessRepository: AccessRepository,
  private val lockCertificateRekeyingService: ILockCertificateRekeyingService,
  private val lockScanningService: ILockScanningService,
  private val eventSendingPort: EventSendingPort,
  private val coroutineScope: CoroutineScope
) : ILockConnectingFacade {
  private val logger: IMobileSdkLogger = MobileSdkLogger(LockConnectingFacade::class.java)

  /**
   * Runs only when the lock id is known, and does nothing when handleLockCertificateRekey returns
   * false, which leaves the first connection in place.
   */
  private fun handleCertificateRekeying(
    lockId: LockId,
    connectedLock: ConnectedLockModel,
    callback: Consumer<ILockConnectingFacade.Result>
  ) {
    val lockAddress = connectedLock.lockModel.address
    // A true result means the lock will reboot, so the current session is torn down before
    // scanning.
    if (lockCertificateRekeyingService.handleLockCertificateRekey(lockId, connectedLock)) {
      lockConnectingService.disconnect(lockAddress)
      logger.info("Lock `$lockId` certificate rekey completed, reconnecting to lock")
      eventSendingPort.sendEvent(
        EventModel.LockCertificate(
          LockCertificateStateEvent.LOCK_REBOOTING,
          lockAddress,
          lockId
        )
      )

      // Scanning runs asynchronously in the injected scope, so this method returns before the lock
      // is found and the callback fires later from that coroutine.
      coroutineScope.launch {
        logger.info("Scanning for lock `$lockId` with address `$lockAddress`")
        when (val scanResult = lockScanningService.scan(connectedLock.lockModel)) {
          is ILockScanningService.Result.LockFound -> {
            logger.info("Found lock `$lockId`")
            reconnectToLockAfterRekey(scanResult.lock, callback, lockId)
          }
          // When the lock is not found, only the failure event is sent and the callback gets
          // nothing further, so the caller's last result stays the earlier Connected.
          ILockScanningService.Result.LockNotFound -> {
            logger.warning("No lock with address `$lockAddress` found")
            eventSendingPort.sendEvent(
              EventModel.LockCertificate(
                LockCertificateStateEvent.LOCK_REBOOTING_FAILED,
                lockAddress,
                lockId
              )
            )
          }
        }
      }
    }
  }

  /**
   * Reconnects with the lock model returned by the scan rather than the original one, and pairs a
   * success or failure with its certificate state event.
   */
  private fun reconnectToLockAfterRekey(
    lockModel: LockModel,
    callback: Consumer<ILockConnectingFacade.Result>,
    lockId: LockId
  ) {
    lockConnectingService.connect(lockId, lockModel) {
      when (it) {
        is ILockConnectingService.Result.Connected -> {
          eventSendingPort.sendEvent(
            EventModel.LockCertificate(
              LockCertificateStateEvent.LOCK_REBOOTED,
              lockModel.address,
              lockId
            )
          )
          val connectedLock = ConnectedLockModel(lockModel, it.lockInfoModel)
          callback.accept(ILockConnectingFacade.Result.Connected(connectedLock))
        }
        is ILockConnectingService.Result.ConnectionFailed -> {
          eventSendingPort.sendEvent(
            EventModel.LockCertificate(
              LockCertificateStateEvent.LOCK_REBOOTING_FAILED,
              lockModel.address,
              lockId
            )
          )
          callback.accept(ILockConnectingFacade.Result.ConnectionFailed)
        }
        // Disconnected sends no certificate event, unlike the other two branches.
        ILockConnectingService.Result.Disconnected -> {
          callback.accept(ILockConnectingFacade.Result.Disconnected)
        }
      }
    }
  }

  override fun connect(lockModel: LockModel, callback: Consumer<ILockConnectingFacade.Result>) {
    val advertisedPublicKeyBytes = lockModel.advertisedBytes
    // Only the first matching access is used. With no match, lockId is null, the connection still
    // goes ahead, and rekeying is skipped.
    val lockAccess: AccessModel? =
      accessRepository.findAllByAdvertisedPublicKeyBytes(advertisedPublicKeyBytes).firstOrNull()
    val lockId = lockAccess?.lockId
    lockConnectingService.connect(lockId, lockModel) {
      when (it) {
        is ILockConnectingService.Result.Connected -> {
          val connectedLock = ConnectedLockModel(lockModel, it.lockInfoModel)
          // The caller hears of the connection before rekeying starts, so it may act on a lock
          // that is about to be disconnected and reconnected.
          callback.accept(ILockConnectingFacade.Result.Connected(connectedLock))
          if (lockId != null) {
            handleCertificateRekeying(lockId, connectedLock, callback)
          }
        }
        ILockConnectingService.Result.ConnectionFailed -> {
          callback.accept(ILockConnectingFacade.Result.ConnectionFailed)
        }
        ILockConnectingService.Result.Disconnected -> {
          callback.accept(ILockConnectingFacade.Result.Disconnected)
        }
      }
    }
  }
}
