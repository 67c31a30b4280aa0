package com.alraria.mobilesdk.adapter.mobilekeys

import com.alraria.mobilesdk.core.port.spi.LockConnectingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockConnectionException

import java.util.HashMap

/**
 * Context for storing connection callbacks.
 */
class ConnectionCallbackContext {
    private val connectionFailedCallbacks: MutableMap<String, (LockConnectingPort.Result) -> Unit> = HashMap()
    private val disconnectionCallbacks: MutableMap<String, () -> Unit> = HashMap()

    /**
     * Adds a callback to handle connection failure for a specific address.
     * @param address The address of the lock.
     * @param callback The callback to handle connection failure.
     */
    fun addConnectionFailedCallback(address: String, callback: (LockConnectingPort.Result) -> Unit) {
        // One callback per address. Registering again replaces the previous callback.
        connectionFailedCallbacks[address] = callback
    }

    fun addDisconnectionCallback(address: String, callback: () -> Unit) {
        disconnectionCallbacks[address] = callback
    }

    fun executeDisconnectionCallback(address: String) {
        // Removing before invoking makes each callback run at most once. An unknown address is a
        // no-op.
        disconnectionCallbacks.remove(address)?.invoke()
    }

    /**
     * Handles a failed connection attempt for a specific address.
     * @param address The address of the lock.
     */
    fun handleFailedConnectionAttempt(address: String) {
        connectionFailedCallbacks.remove(address)?.invoke(
                LockConnectingPort.Result.LockConnectionFailed(LockConnectionException("Could not establish secure session")))
    }

    /**
     * Removes a callback for connection failure for a specific address.
     * @param address The address of the lock.
     */
    fun removeConnectionFailedCallback(address: String) {
        // Drops the callback without invoking it, so a later failure report for this address does
        // nothing.
        connectionFailedCallbacks.remove(address)
    }
}
