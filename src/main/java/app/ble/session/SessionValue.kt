package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

/** The peripheral-mode BLE session of the ModeController: the GATT server connection context readers connect to. */
class SessionValue(
    private val connection: BleReaderConnection,
    private val taskExecutor: TaskExecutor,
    private val retryPolicy: RetryPolicy,
    private val source: MobileKeysSource,
    private val listener: SessionEvents.Listener,
    private val holder: ModeController.ValueHolder,
) : ConnectionListener {
    private var connectionContext: ConnectionContext? = null
    private var running = false

    /** Creates the connection context on the reader connection thread, then tells the owner the session is ready. */
    fun startSession(context: Context, configuration: ScanConfiguration) {
        connection.post {
            val config = BleSessionConfig(configuration.lockServiceCodeUuids().keys.toList())
            connectionContext = taskExecutor.createConnection(connection, context, this, config)
            listener.onSessionReady()
        }
    }

    fun isConnected(): Boolean = connectionContext != null

    fun isRunning(): Boolean = running

    fun isActive(): Boolean = running && connectionContext != null

    fun start() {
        running = true
    }

    fun stop() {
        running = false
        connectionContext?.handleDisconnect()
    }

    /** Drops the state of the current reader connection. */
    fun flush() {
        connectionContext?.reset()
    }

    override fun reset() {
        connection.post { flush() }
    }

    /** Closes the session on the reader connection thread, then runs [task] there. */
    fun enqueue(task: () -> Unit) {
        connection.post {
            stop()
            connectionContext = null
            listener.onSessionClosed()
            task()
        }
    }
}
