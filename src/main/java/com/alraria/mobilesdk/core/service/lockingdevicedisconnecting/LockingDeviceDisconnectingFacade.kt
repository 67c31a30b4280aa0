/*
 * Disconnects from a locking device in three steps. It closes the device's session through the
 * session closing port and maps that outcome to a facade result. It then launches receiver
 * unregistration on the injected coroutine scope and removes the secure connection. Both cleanup
 * steps run whether or not a session was found.
 */
package com.alraria.mobilesdk.core.service.lockingdevicedisconnecting

import com.alraria.mobilesdk.core.port.spi.LockSessionClosingPort
import com.alraria.mobilesdk.core.port.spi.ReceiverUnregistrationPort
import com.alraria.mobilesdk.core.service.ILockSecureConnectionService
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LockingDeviceDisconnectingFacade(
    private val sessionClosingPort: LockSessionClosingPort,
    private val receiverUnregistrationPort: ReceiverUnregistrationPort,
    private val lockConnectingService: ILockSecureConnectionService,
    private val coroutineScope: CoroutineScope,
) : ILockingDeviceDisconnectingFacade {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceDisconnectingFacade::class.java)

    override fun disconnectFromLockingDevice(macAddress: MacAddress): ILockingDeviceDisconnectingFacade.Result {
        logger.info("Starting to disconnect from locking device `$macAddress`")

        // The when has no else branch, so each port result maps to exactly one facade result; a
        // missing session yields Failure with LockingDeviceNotConnected instead of an exception.
        val disconnectingResult = when (sessionClosingPort.closeSession(address = macAddress.value)) {
            LockSessionClosingPort.Result.SessionClosed -> {
                logger.info("Disconnected from locking device `$macAddress`")
                ILockingDeviceDisconnectingFacade.Result.Success
            }

            LockSessionClosingPort.Result.SessionLockAddressNotFound -> {
                logger.warning("Disconnecting from locking device `$macAddress` failed, already disconnected")
                ILockingDeviceDisconnectingFacade.Result.Failure(DisconnectingFailureReason.LockingDeviceNotConnected)
            }
        }

        // Not awaited, so unregistration may still be running when this method returns; it is
        // started even after a failed close.
        coroutineScope.launch {
            receiverUnregistrationPort.unregisterReceivers()
        }
        lockConnectingService.removeSecureConnection()

        return disconnectingResult
    }
}
