/*
 * Checks a lock operation in two steps. First it needs a stored access that matches the lock's
 * advertised key bytes, grants the needed permission and is valid at the current UTC time. Then it
 * logs in to the lock with that access's signed chain. Each failed step ends the check early with
 * its own failure reason, so a login is tried only when an access was found.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.LockLoginWithSpecificPermissionPort
import com.alraria.mobilesdk.domain.model.PermissionModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceModel
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * Service responsible for authorizing a lock operation with a [ConnectedLockingDeviceModel] for a given [PermissionModel] by looking
 * up and logging in with a valid [AccessModel] to the lock.
 */
class LockOperationAuthorizationService(
  private val loginWithSpecificPermissionPort: LockLoginWithSpecificPermissionPort,
  private val accessRepository: AccessRepository
) : ILockOperationAuthorizationService {
  private val logger: MobileSdkLogger = MobileSdkLogger(LockOperationAuthorizationService::class.java)

  override fun authorizeLockOperation(
    connectedLockingDevice: ConnectedLockingDeviceModel,
    neededPermissionForOperation: PermissionModel
  ): ILockOperationAuthorizationService.Result {
    logger.info("Authorizing lock operation for lock `${connectedLockingDevice.macAddress}` with permission `$neededPermissionForOperation`")
    val advertisedPublicKeyBytes = connectedLockingDevice.advertisedBytes
    // Access validity is judged against the UTC time at the moment of the call.
    val now = OffsetDateTime.now(ZoneOffset.UTC)
    val validAccess = accessRepository.findValidAccessForLock(
      lockingDeviceAdvertisedPublicKeyBytes = advertisedPublicKeyBytes,
      permission = neededPermissionForOperation,
      now = now
    ) ?: run {
      logger.info("Lock operation authorization failed, could not find valid permission for lock `${connectedLockingDevice.macAddress}` with permission `$neededPermissionForOperation`")
      return ILockOperationAuthorizationService.Result.Failure(
        LockOperationAuthorizationFailureReason.NoPermission
      )
    }
    // Only the signed chain of the single access returned by the repository is sent, and a false
    // result maps to LockLoginFailure.
    val loginSuccess = loginWithSpecificPermissionPort.loginWithSpecificPermissions(
      macAddress = connectedLockingDevice.macAddress,
      signedChainValue = validAccess.signedChain
    )
    if (!loginSuccess) {
      logger.warning("Lock operation authorization failed, lock login failed for lock `${connectedLockingDevice.macAddress}`")
      return ILockOperationAuthorizationService.Result.Failure(
        LockOperationAuthorizationFailureReason.LockLoginFailure
      )
    }
    return ILockOperationAuthorizationService.Result.Success
  }
}
