/*
 * Runs one BLE GATT connection to a Beacon through a chain of states driven by Android callbacks.
 * connect opens the TransferSession and starts the link, and a connected callback triggers service
 * discovery. onServicesDiscovered picks the first service from serviceMap that the peripheral
 * offers, and subscribeNotifications enables notifications on that service's mapped
 * characteristic. Outgoing data is loaded into the TransferSession, and resumeReceive writes
 * pending chunks to the characteristic until none remain, then switches to RECEIVE. updateState
 * records each transition and reports it to the SessionListener, while closeGatt clears every
 * per-connection field and the retry counter so the object can connect again.
 */
package app.ble.session

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils

import java.util.UUID

import kotlin.reflect.KClass

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclasses supply connectGatt, setConnectionPriority, isServiceReady and notifyDisconnect. Each
 * key of serviceMap is a candidate service UUID, and its value is the characteristic UUID used for
 * data inside that service. priorityConfig decides whether the connection priority is applied
 * right after connectGatt (AT_CONNECT) or in onConnected (AFTER_CONNECTED).
 */
abstract class GattSession(
    private val context: Context,
    private val taskScheduler: TaskScheduler,
    private val serviceMap: Map<UUID, UUID>,
    private val listener: SessionListener,
    connectionSettings: ConnectionOptions,
    priorityConfig: ConnectionOptions.PriorityMode
) : GattCallback {

    /**
     * Package helpers reach this logger through the companion's getLogger.
     */
    private val log: Logger = LoggerFactory.getLogger(GattSession::class.java)!!

    private val connectionSettings = connectionSettings

    private val priorityConfig = priorityConfig

    /**
     * Set only when connectGatt returns a non-null handle, and cleared in closeGatt.
     * onConnectionResult compares against it by identity, so callbacks for any other handle are
     * ignored.
     */
    private var gatt: BluetoothGatt? = null

    /**
     * retryConnect passes this back into connect, where it becomes the inner callback of the new
     * GattListener.
     */
    private var gattCallback: BluetoothGattCallback? = null

    /**
     * Registered for each successful connect, and unregistered in closeGatt and before each
     * reconnect in retryConnect.
     */
    private var stateChangeReceiver: BluetoothStateChangeReceiver? = null

    /**
     * Starts as CLOSED. While state.isFinal() is true, isActive is false, and
     * onConnectionStateChanged and onServicesDiscovered ignore their callbacks.
     */
    private var state: SessionState = SessionState.CLOSED


    /**
     * The serviceMap key chosen by selectService. It must be set before subscribeNotifications
     * runs, because both accessors below use !! on it.
     */
    private var serviceUuid: UUID? = null

    /**
     * Assigned by subscribeNotifications. If writeData is called before that, it throws a
     * RetryableException.
     */
    private var characteristic: BluetoothGattCharacteristic? = null

    private var bleDevice: Beacon? = null

    private var transferSession: TransferSession? = null

    /**
     * Set true by onMtuChanged and reset by closeGatt. Together with isServiceReady, it decides
     * whether onServicesDiscovered subscribes at once.
     */
    private var mtuNegotiated: Boolean = false

    /**
     * Counts the connect attempts left. Trace from 3: the first connect leaves 2; a reconnect-able
     * disconnect calls connect again (1); the next one pauses 200 ms and connects again (0); the
     * one after that throws and restores RETRY_LIMIT. That makes three connect calls in all.
     * onConnected also passes the current value to checkAuthentication.
     */
    private var retries = RETRY_LIMIT


    /**
     * Goes through serviceMap.keys in the map's iteration order, and the first key that
     * gatt.getService resolves wins. If the peripheral offers two mapped services, the earlier key
     * is used. If it offers none, a RetryableException is thrown and serviceUuid keeps its
     * previous value.
     */
    private fun selectService(gatt: BluetoothGatt) {
        val matchingService = serviceMap.keys.firstOrNull {
            gatt.getService(it) != null
        }

        if (matchingService != null) {
            serviceUuid = matchingService
        } else {
            throw RetryableException(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (CharKeyC.thirdKey() xor 0x9c93e0ca.toInt()).toChar(),
                    (CharKeyD.secondKey() xor 0xc711b7bf.toInt()).toChar(),
                    (CharKeyA.fourthKey() xor 0xe70f872a.toInt()).toChar()
                )
            )
        }
    }

    /**
     * Changes the state without calling the listener, unlike updateState.
     */
    fun setState(newState: SessionState) {
        this.state = newState
    }

    fun getState(): SessionState {
        return state
    }

    fun getDevice(): Beacon? {
        return bleDevice
    }

    fun getContext(): Context {
        return context
    }


    fun getConfig(): ConnectionOptions {
        return connectionSettings
    }

    fun isMtuNegotiated(): Boolean {
        return mtuNegotiated
    }

    fun setMtuNegotiated(negotiated: Boolean) {
        mtuNegotiated = negotiated
    }

    /**
     * True for every state whose isFinal() is false, including CLOSED if that state is not final.
     */
    fun isActive(): Boolean {
        return !state.isFinal()
    }

    /**
     * Fails fast when handler.open(device) returns false: the method returns false without
     * touching the state, but transferSession already refers to the handler. Otherwise the state
     * becomes CONNECTING and the link is started. The result is true only when connectGatt returns
     * a handle; on null, the state stays CONNECTING and the fields below are not set.
     */
    fun connect(device: Beacon, handler: TransferSession, callback: BluetoothGattCallback? = null): Boolean {
        device.address()
        transferSession = handler
        return if (handler.open(device)) {
            updateState(SessionState.CONNECTING)
            val remoteDevice = getRemoteDevice(context, device.address())
            val gattCallback = createCallback(callback)
            this.gattCallback = gattCallback
            // The counter is decremented before connectGatt runs, so a call that returns null
            // still uses up an attempt.
            retries = retries.minus(1)
            return connectGatt(remoteDevice, gattCallback)?.also {
                gatt = it
                // The receiver is built from a GattStateAction bound to this session and the new
                // handle, and registers itself right away.
                stateChangeReceiver = BluetoothStateChangeReceiver(GattStateAction(this, it), context).apply { register() }
                // The handler gets a QueueChannel made from a GattWriteAction for this handle and
                // a ReconnectAction for this session.
                handler.bind(QueueChannel(
                    GattWriteAction(this, handler, it),
                    ReconnectAction(this))
                )
                this.bleDevice = device
                // In AFTER_CONNECTED mode, the priority is set instead in onConnected.
                if (priorityConfig == ConnectionOptions.PriorityMode.AT_CONNECT) {
                    setConnectionPriority(it, connectionSettings.getConnectionPriority())
                }
            } != null
        } else {
            false
        }
    }

    /**
     * Does nothing when there is no handle. If the 100 ms sleep is interrupted, the state is not
     * changed and gatt.disconnect is not called. A RuntimeException from disconnect is swallowed
     * after the state has already become DISCONNECTING. The handle is not closed here; that is
     * left to closeGatt.
     */
    fun disconnect() {
        gatt?.let {
            try {
                Thread.sleep(100)
                updateState(SessionState.DISCONNECTING)
                it.disconnect()
            } catch (e: RuntimeException) {
                // ignored
            } catch (e: InterruptedException) {
                // ignored
            }
        }
    }

    /**
     * Returns false when there is no handle, or when close throws a RuntimeException. In HANDOVER
     * state the handle is not closed and the state stays HANDOVER. In every case that reaches the
     * try, the finally block drops the handle and all other per-connection fields.
     */
    fun closeGatt(): Boolean {
        val connection = gatt ?: return false

        try {
            val closingMessage = StringDecoder.decodeWith(
                "",
                (CharKeyA.fourthKey() xor 0xe70f8788.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0x9c93e0d0.toInt()).toChar()
            ) + state.name
            if (state != SessionState.HANDOVER) {
                connection.close()
                updateState(SessionState.CLOSED)
            }
        } catch (e: RuntimeException) {
            return false
        } finally {
            // Runs after success and after failure alike. From here on, isSameDevice no longer
            // matches any handle and the transfer session has been released.
            gatt = null
            gattCallback = null
            stateChangeReceiver?.unRegister()
            stateChangeReceiver = null
            bleDevice = null
            transferSession?.release()
            transferSession = null
            // Restoring the counter and the MTU flag makes the next connect start with a full set
            // of attempts and a fresh MTU negotiation.
            retries = RETRY_LIMIT
            mtuNegotiated = false
        }
        return true
    }


    /**
     * Stores newState before calling the listener, so a listener that calls getState already sees
     * the new value.
     */
    fun updateState(newState: SessionState) {
        val transitionMessage = StringDecoder.decodeWithThreeKeys(
            "",
            (ConstantsB.firstKey() xor 0x7419db8d).toChar(),
            (ConstantsB.firstKey() xor 0x7419dbe4).toChar(),
            (ConstantsB.firstKey() xor 0x7419db76).toChar()
        ) + state.name + StringDecoder.decodeWithThreeKeys(
            "",
            (CharKeyA.fourthKey() xor 0xe70f87ee.toInt()).toChar(),
            (CharKeyC.thirdKey() xor 0x9c93e00a.toInt()).toChar(),
            (CharKeyD.secondKey() xor 0xc711b705.toInt()).toChar()
        ) + newState.name
        state = newState
        listener.onSessionUpdate(newState)
    }

    /**
     * The callback receives null when no connection is held.
     */
    fun withGatt(callback: (BluetoothGatt?) -> Unit) {
        callback(gatt)
    }

    /**
     * Matches by device address. After closeGatt sets bleDevice to null, callbacks for the old
     * device no longer match.
     */
    private fun isSameDevice(g: BluetoothGatt): Boolean {
        return g.device.address == bleDevice?.address()
    }

    /**
     * Returning null makes connect report false.
     */
    abstract fun connectGatt(device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt?

    abstract fun setConnectionPriority(gatt: BluetoothGatt, priority: Int)

    /**
     * When this is false, onServicesDiscovered subscribes at once. When it is true and no MTU has
     * been negotiated yet, subscribing waits for onMtuChanged.
     */
    abstract fun isServiceReady(gatt: BluetoothGatt): Boolean

    /**
     * Called by onMtuChanged with the new MTU, before any state check.
     */
    abstract fun notifyDisconnect(mtu: Int)

    /**
     * Only acts for the bound device while the session is active. A connected event with a
     * non-zero status, or any state other than connected or disconnected, falls into the else
     * branch and changes nothing. A disconnect goes to retryConnect when state.canReconnect() is
     * true, and to onDisconnected otherwise.
     */
    fun onConnectionStateChanged(g: BluetoothGatt, unexpectedError: Int, newState: Int) {
        if (isSameDevice(g) && isActive()) {
            state.toString()
            GattErrors.connectionStateToString(newState)
            when {
                newState == BluetoothProfile.STATE_CONNECTED && unexpectedError == BluetoothGatt.GATT_SUCCESS -> onConnected(g)
                newState == BluetoothProfile.STATE_DISCONNECTED && state.canReconnect() -> retryConnect(unexpectedError)
                newState == BluetoothProfile.STATE_DISCONNECTED -> onDisconnected(unexpectedError)
                else -> StringDecoder.decodeWith(
                    "",
                    (CharKeyD.secondKey() xor 0xc711b7de.toInt()).toChar(),
                    (CharKeyC.thirdKey() xor 0x9c93e0dd.toInt()).toChar()
                ) + newState
            }
        }
    }

    /**
     * Order: record CONNECTED, apply the priority if configured, report the remaining retries to
     * the listener, then start discovery.
     */
    private fun onConnected(g: BluetoothGatt) {
        updateState(SessionState.CONNECTED)
        if (priorityConfig == ConnectionOptions.PriorityMode.AFTER_CONNECTED) {
            setConnectionPriority(g, connectionSettings.getConnectionPriority())
        }
        listener.checkAuthentication(bleDevice, retries)
        discoverServices(g)
    }

    /**
     * The listener gets the state from before DISCONNECTED, because updateState runs after it. A
     * GATT_SUCCESS status is reported as a closed session, and any other status as a state change.
     * closeGatt then closes the handle and leaves the state CLOSED, since DISCONNECTED is not
     * HANDOVER.
     */
    private fun onDisconnected(unexpectedError: Int) {
        if (unexpectedError == BluetoothGatt.GATT_SUCCESS) {
            listener.onSessionClosed(bleDevice, state)
        } else {
            listener.onStateChanged(bleDevice, state)
        }
        updateState(SessionState.DISCONNECTED)
        closeGatt()
    }

    /**
     * discoverServices only starts the operation; the result arrives later through
     * onServicesDiscovered. If it cannot be started, a RetryableException is thrown with its flag
     * set to true.
     */
    private fun discoverServices(g: BluetoothGatt) {
        if (g.discoverServices()) {
            updateState(SessionState.DISCOVERING)
        } else {
            throw RetryableException(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (CharKeyD.secondKey() xor 0xc711b794.toInt()).toChar(),
                    (CharKeyA.fourthKey() xor 0xe70f874a.toInt()).toChar(),
                    (ConstantsB.firstKey() xor 0x7419db75).toChar()
                ),
                true
            )
        }
    }

    /**
     * selectService throws before DISCOVERED is recorded if no mapped service is found. If
     * subscribing is deferred here, onMtuChanged must later see REQUESTING_MTU_UPDATE for the
     * subscription to happen.
     */
    fun onServicesDiscovered(g: BluetoothGatt, unexpectedError: Int) {
        if (isActive()) {
            GattErrors.gattStatusToMessage(unexpectedError)
            selectService(g)
            updateState(SessionState.DISCOVERED)
            if (mtuNegotiated || !isServiceReady(g)) {
                subscribeNotifications(g)
            }
        }
    }

    /**
     * Looks up the mapped data characteristic in the chosen service and throws a retryable error
     * naming its UUID if it is missing. It then enables notifications both locally and on the
     * peripheral. The state becomes SUBSCRIBING only once the descriptor write has been queued.
     */
    private fun subscribeNotifications(gatt: BluetoothGatt) {

        val requestedUUID = getMappedServiceUuid()
        val characteristic =
            gatt.getService(requireServiceUuid())?.getCharacteristic(requestedUUID)
                ?: throw RetryableException(
                    StringDecoder.decodeWith(
                        "",
                        (CharKeyD.secondKey() xor 0xc711b7c4.toInt()).toChar(),
                        (CharKeyC.thirdKey() xor 0x9c93e0df.toInt()).toChar()
                    ) + requestedUUID,
                    true
                )
        this.characteristic = characteristic


        // Later writes from writeData then go out as writes without response.
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        val subscribeMessage = StringDecoder.decodeWithThreeKeys(
            "",
            (ConstantsB.firstKey() xor 0x7419dbea).toChar(),
            (ConstantsB.firstKey() xor 0x7419dbe4).toChar(),
            (CharKeyC.thirdKey() xor 0x9c93e0dc.toInt()).toChar()
        ) + requestedUUID

        // On Android this only turns on local delivery of notifications. The peripheral starts
        // sending them only after the client configuration descriptor is written below.
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor: BluetoothGattDescriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID)
        val descriptorMessage = StringDecoder.decodeWith(
            "",
            (CharKeyD.secondKey() xor 0xc711b7b3.toInt()).toChar(),
            (CharKeyC.thirdKey() xor 0x9c93e0d0.toInt()).toChar()
        ) + descriptor.characteristic.uuid
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

        // writeDescriptor only reports whether the write was started; its completion arrives
        // through a later callback.
        val status = gatt.writeDescriptor(descriptor)
        val statusMessage = StringDecoder.decodeWith(
            "",
            (ConstantsB.firstKey() xor 0x7419db29).toChar(),
            (ConstantsB.firstKey() xor 0x7419db7d).toChar()
        ) + status
        if (status) {
            updateState(SessionState.SUBSCRIBING)
        } else {
            throw RetryableException(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (CharKeyC.thirdKey() xor 0x9c93e0be.toInt()).toChar(),
                    (ConstantsB.firstKey() xor 0x7419dbc9).toChar(),
                    (CharKeyD.secondKey() xor 0xc711b707.toInt()).toChar()
                ) + CLIENT_CONFIG_UUID
            )
        }
    }

    /**
     * Throws if serviceUuid is null or has no entry in serviceMap.
     */
    private fun getMappedServiceUuid() = serviceMap[serviceUuid]!!

    private fun requireServiceUuid() = serviceUuid!!

    /**
     * The device is captured before disconnect so that the listener gets it. The state passed is
     * normally DISCONNECTING, because disconnect has just set it. closeGatt runs only for
     * retryable errors, so in other cases the handle and fields stay in place.
     */
    override fun onConnectionResult(g: BluetoothGatt, error: RetryableException) {
        if (g === gatt) {
            val connectedDevice = bleDevice
            disconnect()
            listener.onStateChanged(connectedDevice, state)
            if (error.isRetryable()) {
                closeGatt()
            }
        }
    }

    /**
     * For the bound device with a transfer session, the data is queued through beginWrite and
     * loadData, and resumeReceive sends the first pending chunk. For any other device, the data is
     * not sent and only a message string is built.
     */
    fun sendData(g: BluetoothGatt, data: ByteArray) {
        if (isSameDevice(g)) {
            val session = transferSession
            if (session != null) {
                session.beginWrite()
                HexUtils.toHex(data)
                session.loadData(data)
                resumeReceive(g)
            }
        } else {
            val canceledMessage = StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e0f6.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0x9c93e063.toInt()).toChar(),
                (CharKeyA.fourthKey() xor 0xe70f872a.toInt()).toChar()
            ) + HexUtils.toHex(data) + StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyD.secondKey() xor 0xc711b7b4.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b7e5.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db73).toChar()
            )
        }
    }

    /**
     * Takes the same step as the end of sendData: write the next pending chunk, or move to RECEIVE
     * when none is left.
     */
    fun onReceiveReady(g: BluetoothGatt) {
        resumeReceive(g)
    }

    /**
     * Needs a handle, a transfer session and a bound device, or nothing happens. While attempts
     * remain, it releases the session, disconnects and closes the old handle, unregisters the
     * receiver, then calls connect with the same device and session, which reopens the session.
     * When no attempts remain, the state becomes DISCONNECTED, the counter is restored, and a
     * retryable exception carrying the limit is thrown.
     */
    private fun retryConnect(unexpectedError: Int) {
        val connection = gatt
        val session = transferSession
        if (connection != null && session != null) {
            val failedConnection = connection to session
            val failedDevice = bleDevice

            failedDevice?.run {
                if (retries > 0) {
                    GattErrors.gattConnectionStatusToMessage(unexpectedError)
                    session.release()
                    connection.also {
                        it.disconnect()
                        it.close()
                    }
                    stateChangeReceiver?.unRegister()
                    stateChangeReceiver = null
                    // retries == 1 means the coming connect call is the last allowed attempt.
                    if (retries == 1) {
                        // short pause before the last reconnect attempt
                        try {
                            Thread.sleep(200)
                        } catch (ignored: InterruptedException) {
                            // Ignored
                        }
                    }
                    // connect decrements retries again and replaces gatt only if connectGatt
                    // returns a handle.
                    connect(failedDevice, session, gattCallback)
                } else {
                    // The limit is read before the counter is reset so the exception message can
                    // include it.
                    val triesExhausted = RETRY_LIMIT
                    updateState(SessionState.DISCONNECTED)
                    retries = triesExhausted
                    throw RetryableException(
                        StringDecoder.decodeWithThreeKeys(
                            "",
                            (CharKeyA.fourthKey() xor 0xe70f87a7.toInt()).toChar(),
                            (ConstantsB.firstKey() xor 0x7419dba9).toChar(),
                            (CharKeyC.thirdKey() xor 0x9c93e0de.toInt()).toChar()
                        ) + triesExhausted + StringDecoder.decodeWithThreeKeys(
                            "",
                            (CharKeyC.thirdKey() xor 0x9c93e057.toInt()).toChar(),
                            (CharKeyC.thirdKey() xor 0x9c93e05b.toInt()).toChar(),
                            (CharKeyA.fourthKey() xor 0xe70f872b.toInt()).toChar()
                        ),
                        true
                    )
                }
            }
        }
    }

    /**
     * Does nothing when there is no transfer session. Each call sends at most one pendingData
     * chunk, so the rest of the queue goes out through later onReceiveReady or sendData calls.
     */
    private fun resumeReceive(g: BluetoothGatt) {
        transferSession?.also {
            if (it.hasPending()) {
                writeData(g, it.pendingData())
            } else {
                updateState(SessionState.RECEIVE)
            }
        }
    }

    /**
     * TRANSMIT is recorded before the characteristic check, so a missing characteristic throws
     * with the state already set to TRANSMIT. A false return from writeCharacteristic throws a
     * retryable error that includes the data in hex.
     */
    private fun writeData(gatt: BluetoothGatt, data: ByteArray) {
        updateState(SessionState.TRANSMIT)
        val characteristic = this.characteristic ?: throw RetryableException(
            StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e0a8.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b7bb.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db71).toChar()
            ),
            true
        )
        characteristic.value = data
        if (!gatt.writeCharacteristic(characteristic)) {
            throw RetryableException(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (CharKeyC.thirdKey() xor 0x9c93e0c1.toInt()).toChar(),
                    (CharKeyD.secondKey() xor 0xc711b7d7.toInt()).toChar(),
                    (ConstantsB.firstKey() xor 0x7419db70).toChar()
                ) + HexUtils.toHex(data),
                true
            )
        }
        HexUtils.toHex(data)
    }

    fun getConnectionHandler() : TransferSession? = transferSession

    /**
     * notifyDisconnect and the flag update happen whatever the status is. Subscribing happens only
     * when the state is REQUESTING_MTU_UPDATE. If subscribeNotifications throws, mtuNegotiated
     * stays unchanged because it is set afterwards.
     */
    fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
        notifyDisconnect(mtu)
        if (state == SessionState.REQUESTING_MTU_UPDATE) {
            updateState(SessionState.MTU_UPDATED)
            subscribeNotifications(g)
        }
        mtuNegotiated = true
    }

    /**
     * Each connect builds a new GattListener holding the scheduler, this session and the optional
     * inner callback.
     */
    private fun createCallback(callback: BluetoothGattCallback?): BluetoothGattCallback {
        return GattListener(taskScheduler, this, callback)
    }


    companion object {
        const val REQUESTED_MTU = 517
        /**
         * The descriptor UUID that subscribeNotifications looks up on the data characteristic and
         * writes with ENABLE_NOTIFICATION_VALUE.
         */
        private val CLIENT_CONFIG_UUID =
            UUID.fromString(
                StringDecoder.decodeWith(
                    "",
                    (ConstantsB.firstKey() xor 0x7419db9c).toChar(),
                    (CharKeyA.fourthKey() xor 0xe70f872d.toInt()).toChar()
                )
            )
        /**
         * Lives in the companion, so all sessions share it. It is the starting value of retries
         * and the value restored by closeGatt and on exhausted retries.
         */
        private var RETRY_LIMIT = 3


        /**
         * These internal accessors let helpers in the same package reach this session's private
         * scheduler, logger and resumeReceive.
         */
        internal fun getTaskScheduler(session: GattSession): TaskScheduler {
            return session.taskScheduler
        }


        internal fun getLogger(session: GattSession): Logger {
            return session.log
        }
        internal fun resumeReceiveFor(session: GattSession, gatt: BluetoothGatt) {
            session.resumeReceive( gatt)
        }

    }


    /**
     * Resolves the system service name through the when on serviceClass, fetches the service with
     * SystemServiceLookup on the application context, and asks its Bluetooth adapter for the
     * device at deviceAddress. serviceClass is BluetoothManager::class, so the BluetoothManager
     * branch supplies the name.
     */
    private fun getRemoteDevice(context: Context, deviceAddress: String): BluetoothDevice {
        val lookup: (String) -> Any? = SystemServiceLookup(context.applicationContext)
        // resolve the system service name for the requested manager type
        val serviceClass: KClass<*> = BluetoothManager::class
        val serviceName = when (serviceClass) {
            PowerManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyA.fourthKey() xor 0xe70f878e.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db50).toChar(),
                (0x9c93e0d9.toInt() xor CharKeyC.thirdKey()).toChar()
            )
            WindowManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyD.secondKey() xor 0xc711b738.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0x9c93e0bd.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b705.toInt()).toChar()
            )
            LayoutInflater::class -> StringDecoder.decodeWith(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e0cd.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db7c).toChar()
            )
            ActivityManager::class -> StringDecoder.decodeWith(
                "",
                (CharKeyA.fourthKey() xor 0xe70f8746.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b700.toInt()).toChar()
            )
            AlarmManager::class -> StringDecoder.decodeWith(
                "",
                (ConstantsB.firstKey() xor 0x7419dba5).toChar(),
                (ConstantsB.firstKey() xor 0x7419db74).toChar()
            )
            NotificationManager::class -> StringDecoder.decodeWith(
                "",
                (ConstantsB.firstKey() xor 0x7419db26).toChar(),
                (CharKeyC.thirdKey() xor 0x9c93e0de.toInt()).toChar()
            )
            KeyguardManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e01c.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b7d1.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0x9c93e0dc.toInt()).toChar()
            )
            LocationManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyD.secondKey() xor 0xc711b7ac.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b720.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db75).toChar()
            )
            SearchManager::class -> StringDecoder.decodeWith(
                "",
                (CharKeyA.fourthKey() xor 0xe70f878d.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0x9c93e0df.toInt()).toChar()
            )
            Vibrator::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e0f8.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b7cd.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db77).toChar()
            )
            ConnectivityManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (ConstantsB.firstKey() xor 0x7419db81).toChar(),
                (CharKeyD.secondKey() xor 0xc711b79b.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db73).toChar()
            )
            WifiManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e0d4.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b7b0.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db70).toChar()
            )
            AudioManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyD.secondKey() xor 0xc711b726.toInt()).toChar(),
                (CharKeyA.fourthKey() xor 0xe70f87d1.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db77).toChar()
            )
            MediaRouter::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e042.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419dbf2).toChar(),
                (ConstantsB.firstKey() xor 0x7419db76).toChar()
            )
            TelephonyManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyA.fourthKey() xor 0xe70f8702.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b755.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0x9c93e0da.toInt()).toChar()
            )
            InputMethodManager::class -> StringDecoder.decodeWith(
                "",
                (ConstantsB.firstKey() xor 0x7419db80).toChar(),
                (CharKeyA.fourthKey() xor 0xe70f872a.toInt()).toChar()
            )
            UiModeManager::class -> StringDecoder.decodeWith(
                "",
                (CharKeyA.fourthKey() xor 0xe70f87ee.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db76).toChar()
            )
            DownloadManager::class -> StringDecoder.decodeWith(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e0f4.toInt()).toChar(),
                (ConstantsB.firstKey() xor 0x7419db70).toChar()
            )
            BluetoothManager::class -> StringDecoder.decodeWith(
                "",
                (ConstantsB.firstKey() xor 0x7419dbdf).toChar(),
                (CharKeyD.secondKey() xor 0xc711b70f.toInt()).toChar()
            )
            BatteryManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyD.secondKey() xor 0xc711b7d5.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b7ec.toInt()).toChar(),
                (0x9c93e0d9.toInt() xor CharKeyC.thirdKey()).toChar()
            )
            JobScheduler::class -> StringDecoder.decodeWith(
                "",
                (CharKeyC.thirdKey() xor 0x9c93e053.toInt()).toChar(),
                (CharKeyA.fourthKey() xor 0xe70f872f.toInt()).toChar()
            )
            SubscriptionManager::class -> StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyD.secondKey() xor 0xc711b778.toInt()).toChar(),
                (CharKeyA.fourthKey() xor 0xe70f87da.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b700.toInt()).toChar()
            )
            NetworkStatsManager::class -> StringDecoder.decodeWith(
                "",
                (CharKeyD.secondKey() xor 0xc711b7a0.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b70f.toInt()).toChar()
            )
            else -> throw UnsupportedServiceException(BluetoothManager::class.simpleName!!)
        }
        // The cast throws if the lookup returns null or an object of another type.
        // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a malformed
        // address.
        val bluetoothManager = lookup(serviceName) as BluetoothManager
        return bluetoothManager.adapter.getRemoteDevice(deviceAddress)
    }

}
