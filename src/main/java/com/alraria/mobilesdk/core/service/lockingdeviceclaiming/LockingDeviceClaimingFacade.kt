/*
 * Claims a locking device end to end behind the facade contract. It first checks public internet
 * access, then asks the claiming service to claim the device for its system, and only on success
 * hands the returned certificates to the registering service. Any failure from either step,
 * returned or thrown, collapses into one InternalError result; NetworkError comes only from the
 * initial connectivity check.
 */
package com.alraria.mobilesdk.core.service.lockingdeviceclaiming

import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.domain.model.lock.UnclaimedLockingDevice
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockingDeviceClaimingFacade(
    private val lockingDeviceClaimingService: LockingDeviceClaimingService,
    private val lockingDeviceRegisteringService: LockingDeviceRegisteringService,
    private val isConnectedToNetworkPort: IsConnectedToNetworkPort,
) : ILockingDeviceClaimingFacade {
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceClaimingFacade::class.java)

    override fun claimLockingDevice(
        macAddress: MacAddress,
        unclaimedLockingDevice: UnclaimedLockingDevice,
    ): ILockingDeviceClaimingFacade.Result {
        logger.info(
            "Claiming locking device `$macAddress` as locking device with " +
                "id `${unclaimedLockingDevice.lockingDeviceId}` and name `${unclaimedLockingDevice.name}` " +
                "to system `${unclaimedLockingDevice.systemId}`",
        )

        // Checked before any claim or registration call, so an offline caller gets NetworkError
        // and neither service is invoked.
        if (!isConnectedToNetworkPort.hasAccessToPublicInternet()) {
            logger.warning("Claiming locking device `$macAddress` is not possible due to network error")
            return ILockingDeviceClaimingFacade.Result.Failure(reason = ILockingDeviceClaimingFacade.FailureReason.NetworkError)
        }

        // The certificate model returned by the claim is passed on as `it`; the registration's own
        // success value is ignored, and the Success result only echoes the caller's inputs.
        return lockingDeviceClaimingService.claim(macAddress, unclaimedLockingDevice.systemId)
            .mapCatching {
                // getOrThrow turns a failed registration Result into an exception that mapCatching
                // catches, so registration errors reach the same onFailure branch as claim errors.
                lockingDeviceRegisteringService.registerLockToPlatform(
                    macAddress,
                    unclaimedLockingDevice,
                    it,
                ).getOrThrow()
            }.fold(
                onSuccess = { _ ->
                    logger.info("Successfully claimed locking device `$macAddress`")
                    ILockingDeviceClaimingFacade.Result.Success(
                        lockingDeviceId = unclaimedLockingDevice.lockingDeviceId,
                        lockingDeviceMacAddress = macAddress,
                        lockingDeviceName = unclaimedLockingDevice.name,
                        systemId = unclaimedLockingDevice.systemId,
                        systemName = unclaimedLockingDevice.systemName,
                    )
                },
                onFailure = { cause ->
                    logger.warning("Claiming locking device `$macAddress` failed", cause)
                    ILockingDeviceClaimingFacade.Result.Failure(reason = ILockingDeviceClaimingFacade.FailureReason.InternalError)
                },
            )
    }
}
