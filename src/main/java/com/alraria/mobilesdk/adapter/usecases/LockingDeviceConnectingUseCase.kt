/*
 * Starts a connection to a locking device for the public API and reports its whole life cycle
 * through one callback. The API device is turned into a LockModel and passed to the connecting
 * facade, whose callback may fire more than once: Connected becomes a connected API device,
 * ConnectionFailed becomes a failure, and Disconnected becomes a disconnected success. Two
 * stopwatches time the connection attempt and the session that follows it.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.LockingDeviceConnecting
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredClaimableLockingDevice
import com.alraria.mobilesdk.core.service.ILockConnectingFacade
import com.alraria.mobilesdk.domain.model.StopWatch
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockingDeviceConnectingUseCase(
    private val lockConnectingFacade: ILockConnectingFacade
) : LockingDeviceConnecting {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceConnectingUseCase::class.java)

    override fun connectToLockingDevice(
        connectableLockingDevice: ConnectableLockingDevice,
        callback: Consumer<LockingDeviceConnecting.Result>
    ) {
        logger.info("Starting lock connection to `${connectableLockingDevice.macAddress}`")

        // Times the attempt itself: it starts here and is measured once the facade reports
        // Connected.
        val connectingStopWatch = StopWatch("Connecting to", connectableLockingDevice.macAddress.value)
        // Times the live session: it starts on Connected and is measured on Disconnected, so both
        // events must come through the same facade callback for the figure to mean anything.
        val connectionStopWatch = StopWatch("Connection", connectableLockingDevice.macAddress.value)

        connectingStopWatch.start()

        // Only devices that are not claimable are passed as already claimed
        val lockModel = LockModel(
            connectableLockingDevice.macAddress.value,
            connectableLockingDevice !is DiscoveredClaimableLockingDevice,
            LockingDeviceAdvertisedPublicKeyBytes(
                encoded = connectableLockingDevice.publicKeyBytes
            )
        )

        lockConnectingFacade.connect(lockModel) { connectionResult ->
            if (connectionResult is ILockConnectingFacade.Result.Connected) {
                // Builds the API connected device from the caller's device plus the lock info that
                // the facade returned with the connected model.
                val connectedLockingDevice = connectableLockingDevice.toConnectedLockingDevice(connectionResult.connectedLockModel.lockInfoModel)
                // The attempt is measured before the session clock starts, so the two spans do not
                // overlap.
                connectingStopWatch.measure()
                connectionStopWatch.start()
                callback.accept(LockingDeviceConnecting.Result.Success.Connected(connectedLockingDevice))
            } else if (connectionResult is ILockConnectingFacade.Result.ConnectionFailed) {
                callback.accept(LockingDeviceConnecting.Result.Failure(reason = "Connection failed"))
            } else if (connectionResult is ILockConnectingFacade.Result.Disconnected) {
                connectionStopWatch.measure()
                callback.accept(LockingDeviceConnecting.Result.Success.Disconnected)
            }
        }
    }
}
