/*
 * Connects to a lock's reader through the mobile keys SDK and reports the outcome through one
 * result callback. connect registers a reader-connection receiver and a secure-session receiver,
 * then asks the trigger to connect. An opened secure session becomes a SeosSecureLockConnection
 * and a LockConnected result, while reader failure or closure becomes a failure or disconnection
 * result. Listener reactions run as coroutines in callbackScope, and the shared callbackContext
 * holds the failure and disconnection callbacks, keyed by the lock's address.
 */
package com.alraria.mobilesdk.adapter.mobilekeys

import android.content.Context

import com.alraria.mobilesdk.core.port.spi.LockConnectingPort
import com.alraria.mobilesdk.core.port.spi.ReceiverUnregistrationPort
import com.alraria.mobilesdk.core.port.spi.exception.LockConnectionException
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.model.timer.Timer
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.securesession.SecureSessionCallback
import com.assaabloy.mobilekeys.api.securesession.SecureSessionListener
import com.assaabloy.mobilekeys.api.securesession.SeosSecureSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Unless other callbacks are passed in, both SDK callbacks are built from applicationContext, and
 * callbackScope runs every listener reaction as well as each connection's timeout timer.
 */
internal class LockConnectingAdapter(
        applicationContext: Context,
        private val callbackContext: ConnectionCallbackContext,
        private val connectionTrigger: LockConnectionTrigger,
        private val secureSessionCallback: SecureSessionCallback = SecureSessionCallback(applicationContext),
        private val connectionCallback: ReaderConnectionCallback = ReaderConnectionCallback(applicationContext),
        private val callbackScope: CoroutineScope
) : LockConnectingPort, ReceiverUnregistrationPort {

    private val logger = MobileSdkLogger<LockConnectingAdapter>()

    /**
     * Builds the connection from the session's peer and own public keys, with a timer in
     * callbackScope, and makes its close event fire the disconnection callback stored for the
     * lock's address. If this throws IllegalStateException, it reports a failed attempt for that
     * address and returns null.
     */
    private fun createSecureConnection(lock: LockModel, seosSecureSession: SeosSecureSession) : SeosSecureLockConnection? {
        return try {
            val otherPublicKey = seosSecureSession.publicKeys.otherPublicKey()
            val selfPublicKey = seosSecureSession.publicKeys.selfPublicKey()
            val timer = Timer(callbackScope)
            val lockConnection = SeosSecureLockConnection(
                    lock,
                    otherPublicKey,
                    selfPublicKey,
                    seosSecureSession,
                    connectionTimeoutTimer = timer
            )
            lockConnection.addOnCloseEvent {
                callbackContext.executeDisconnectionCallback(lock.address)
            }
            lockConnection
        } catch (e: IllegalStateException) {
            logger.warning("Secure handle session is closed or invalid", e)

            // On null the session listener stops without producing a result, so the outcome
            // reaches the caller only through callbackContext.
            callbackContext.handleFailedConnectionAttempt(lock.address)

            null
        }
    }

    private fun registerReaderConnectionListeners(
            onClosed: (Reader?, OpeningResult?) -> Unit,
            onFailed: (Reader?, OpeningType?, OpeningStatus?) -> Unit
    ) {
        // Opened events are ignored because success is signalled by the secure session instead.
        // Closed and failed events are handed to callbackScope, so their handlers run as
        // coroutines rather than inside the listener call.
        connectionCallback.registerReceiver(object : ReaderConnectionListener {
            override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) {
            }

            override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult?) {
                callbackScope.launch {
                    onClosed(reader, openingResult)
                }
            }

            override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus?) {
                callbackScope.launch {
                    onFailed(reader, openingType, openingStatus)
                }
            }
        })
    }

    private fun registerSecureSessionListeners(onOpen: (SeosSecureSession) -> Unit) {
        secureSessionCallback.registerReceiver(object : SecureSessionListener {
            override fun secureSessionOpened(seosSecureSession: SeosSecureSession) {
                callbackScope.launch {
                    onOpen(seosSecureSession)
                }
            }

            // Session closure is not observed here, so disconnection is learned from the
            // reader-closed event or from the connection's close event.
            override fun secureSessionClosed(seosSecureSession: SeosSecureSession) {}
        })
    }

    /**
     * Receivers are removed before the result is delivered, so a later listener event from this
     * attempt cannot produce a second result.
     */
    private fun resolveWithConnectionFailure(callback: (LockConnectingPort.Result) -> Unit, message: String) {
        unregisterReceivers()
        callback.invoke(LockConnectingPort.Result.LockConnectionFailed(LockConnectionException(message)))
    }

    private fun resolveWithConnectionSuccess(
            secureLockConnection: SeosSecureLockConnection,
            lock: LockModel,
            callback: (LockConnectingPort.Result) -> Unit
    ) {
        // Once connected, a failed-attempt report for this address no longer reaches the caller,
        // and a disconnection reported through callbackContext yields LockDisconnected instead.
        callbackContext.removeConnectionFailedCallback(lock.address)
        this.callbackContext.addDisconnectionCallback(lock.address) {
            resolveWithDisconnection(callback, "Lock disconnected")
        }
        callback.invoke(LockConnectingPort.Result.LockConnected(secureLockConnection))
    }

    private fun resolveWithDisconnection(callback: (LockConnectingPort.Result) -> Unit, message: String) {
        unregisterReceivers()
        callback.invoke(LockConnectingPort.Result.LockDisconnected(LockConnectionException(message)))
    }

    override fun connect(lock: LockModel, callback: (LockConnectingPort.Result) -> Unit) {
        // Disconnection can be reported twice, once by the reader-closed event and once by the
        // connection's close event through callbackContext. compareAndSet lets only the first
        // LockDisconnected through, so if the reader closes and then the connection closes, the
        // caller sees one. Other result types always pass, while the failure paths use the plain
        // callback.
        val disconnectionReported = AtomicBoolean(false)
        val resultCallback: (LockConnectingPort.Result) -> Unit = { result ->
            if (result !is LockConnectingPort.Result.LockDisconnected || disconnectionReported.compareAndSet(false, true)) {
                callback.invoke(result)
            }
        }
        // Failed-attempt reports for this address, such as the one from createSecureConnection,
        // remove the receivers and pass their result straight to the caller.
        this.callbackContext.addConnectionFailedCallback(lock.address) { result ->
            unregisterReceivers()
            callback.invoke(result)
        }

        registerReaderConnectionListeners(
                onClosed = { _, result -> resolveWithDisconnection(resultCallback, "Lock `${lock.address}` disconnected with status `${result?.openingStatus?.name}`") },
                onFailed = { _, _, status -> resolveWithConnectionFailure(callback, "Lock `${lock.address}` connection failed with status `${status?.name}`") })
        registerSecureSessionListeners { session ->
            val secureLockConnection = createSecureConnection(lock, session)
            if (secureLockConnection == null) {
                return@registerSecureSessionListeners
            }

            resolveWithConnectionSuccess(secureLockConnection, lock, resultCallback)
        }

        try {
            // Both receivers are registered before this call, so no event from this attempt is
            // missed. An IllegalStateException from the trigger is reported as a failure on the
            // calling thread.
            connectionTrigger.connectToReader(lock.address)
        } catch (e: IllegalStateException) {
            resolveWithConnectionFailure(callback, "Could not connect to reader `${lock.address}`, $e")
        }
    }

    override fun unregisterReceivers() {
        // This runs synchronously, so the receivers are removed before any result callback is
        // invoked.
        secureSessionCallback.unregisterReceiver()
        connectionCallback.unregisterReceiver()
    }
}
