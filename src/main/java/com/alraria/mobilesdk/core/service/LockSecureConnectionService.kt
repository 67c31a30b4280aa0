package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.LockConnectingPort
import com.alraria.mobilesdk.core.port.spi.LockSessionsClosingPort
import com.alraria.mobilesdk.domain.model.SecureLockConnection
import com.alraria.mobilesdk.domain.model.lock.LockModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Service for Secure Connection with the Lock. It ensures singleton connection.
 */
class LockSecureConnectionService(
    private val lockConnecting: LockConnectingPort,
    private val sessionsClosing: LockSessionsClosingPort,
    private val coroutineScope: CoroutineScope
) : ILockSecureConnectionService {
    private var secureConnection: SecureLockConnection? = null

    private fun createConnectingResult(result: LockConnectingPort.Result): ILockSecureConnectionService.Result {
        return when (result) {
            is LockConnectingPort.Result.LockConnected -> {
                // Throws if a LockConnected result carries a null connection.
                secureConnection = result.secureLockConnection
                ILockSecureConnectionService.Result.LockConnected(result.secureLockConnection!!)
            }
            is LockConnectingPort.Result.LockConnectionFailed -> {
                // Failure and disconnect both clear the stored connection, so the next call
                // connects afresh.
                secureConnection = null
                ILockSecureConnectionService.Result.LockConnectionFailed(result.cause)
            }
            is LockConnectingPort.Result.LockDisconnected -> {
                secureConnection = null
                ILockSecureConnectionService.Result.LockDisconnected(result.cause)
            }
        }
    }

    private fun executeConnection(
        lock: LockModel,
        callback: (ILockSecureConnectionService.Result) -> Unit
    ) {
        lockConnecting.connect(lock) { connectingResult ->
            callback(createConnectingResult(connectingResult))
        }
    }

    /**
     * Creates a new connection session with a lock.
     * Only a single connection is allowed at a time.
     * @param lock a Model of the lock to connect to.
     * @param callback receives the ILockSecureConnectionService.Result. If already connected to the lock, it gets the existing connection. If connected to another lock, all other sessions are closed before connecting to the new lock.
     */
    override fun createSecureConnection(
        lock: LockModel,
        callback: (ILockSecureConnectionService.Result) -> Unit
    ) {
        // Locks are matched by address alone; null means no current connection.
        val isConnectedToOtherLock = secureConnection != null && secureConnection?.lock?.address != lock.address
        val isAlreadyConnected = secureConnection != null && secureConnection?.lock?.address == lock.address

        if (isConnectedToOtherLock) {
            // Switching locks runs in the coroutine scope, so the callback fires only after the
            // other sessions are closed and 1 s has passed.
            coroutineScope.launch {
                sessionsClosing.closeAllSessionsExcept(listOf(lock.address))
                delay(1000)
                executeConnection(lock, callback)
            }
        } else if (isAlreadyConnected) {
            // Reuses the stored connection without calling connect again.
            callback(ILockSecureConnectionService.Result.LockAlreadyConnected(secureConnection!!))
        } else {
            executeConnection(lock, callback)
        }
    }

    /**
     * Only clears the stored reference; no session is closed here.
     */
    override fun removeSecureConnection() {
        secureConnection = null
    }
}
