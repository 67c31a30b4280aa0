/*
 * Runs a foreground service that drives a BLE reader scan session on top of the mobile keys SDK.
 * Each start intent first sets the foreground state: a notification extra enters the foreground, a
 * stop extra leaves it, and any other intent reuses the stored notification or leaves the
 * foreground. The service then checks that the SDK is initialized, that BLE permission is held for
 * the configured Bluetooth mode and that BLE is supported, and stops itself on the first failed
 * check. The first start that passes all checks creates a looper thread and a ModeController,
 * guarded by the process-wide sessionStarted flag that disconnectAndStop clears.
 */
package app.ble.session

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Foreground service that controls the SDK BLE reader scan session.
 *
 * On its first start it launches a looper thread, creates a [ModeController],
 * starts and attaches it, and keeps the foreground notification lifecycle
 * in line with the intents it receives.
 */
abstract class ReaderScanService : Service() {
    companion object {
        /**
         * If a reader is connected, registers a disconnect callback on the
         * reader controller; once no reader is connected and a session was
         * started, stops the BLE scan service and disables its component.
         */
        @JvmStatic
        fun disconnectAndStop(context: Context) {
            (readerConnectionController() as ReaderController).apply {
                if (isConnected) {
                    // While a reader is still connected, nothing is stopped on this call; only the
                    // callback is registered.
                    disconnectCallback = ContextInitAction(context)
                }
                // compareAndSet(true, false) lets only one caller tear down a started session; a
                // repeated call, or a call made before any session started, skips this block.
                if (!isConnected && sessionStarted.compareAndSet(true, false)) {
                    SharedHolder.INSTANCE.lazyInstance.launch(
                        StringDecoder.decode(
                            "",
                            (CharSeed.seed() xor 0x7419db45).toChar(),
                            (CharSeed.seed() xor 0x7419db31).toChar(),
                            (ConstantsB.firstKey() xor 0x9c93e0dd.toInt()).toChar()
                        )
                    )
                    // The scan service is stopped first and its component is disabled after, so it
                    // cannot be started again through that component.
                    context.stopService(Intent(context, BleScanService::class.java))
                    AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
                }
            }
        }

        /**
         * Retrieves the low-level BLE reader controller from the SDK instance.
         */
        fun readerConnectionController(): ReaderConnectionController =
            MobileKeysApi.getInstance().readerConnectionController

        /**
         * Extra key used when starting the service with a system notification.
         */
        @JvmField
        var notificationExtraKey: String = StringDecoder.decode(
            "",
            (CharSeed.seed() xor 0x7419dbc1).toChar(),
            (CharMask.mask() xor 0xe70f8758.toInt()).toChar(),
            (CharSeed.seed() xor 0x7419db72).toChar()
        )

        /**
         * Extra key that asks the service to leave the foreground.
         */
        @JvmField
        var stopExtraKey: String = StringDecoder.decodeShort(
            "",
            (CharMask.mask() xor 0xe70f87e2.toInt()).toChar(),
            (CharKeyD.secondKey() xor 0xc711b70f.toInt()).toChar()
        )

        /**
         * Both startForeground paths use this same id, so entering the foreground again replaces
         * the earlier notification instead of adding another.
         */
        private var notificationId = 432
        /**
         * Lives in the companion, so it is shared by every service instance in the process.
         * onDestroy does not reset it; only disconnectAndStop does. If it is still true, a new
         * instance skips creating a session.
         */
        internal val sessionStarted = AtomicBoolean(false)
        private val logger: Logger = LoggerFactory.getLogger(ReaderScanService.Companion::class.java)!!
    }

    /**
     * Reads the shared holder only on the first call to log(), not at construction.
     */
    private val mobileKeysLazy = lazy { SharedHolder.INSTANCE.lazyInstance }
    /**
     * Stays null until a start passes all checks, so onDestroy does nothing for a service that
     * never started a session.
     */
    private var scanSession: ModeController? = null
    var notification: Notification? = null
    internal var readerConnection: LooperThread? = null

    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        log().launch(
            StringDecoder.decodeShort(
                "",
                (ConstantsB.firstKey() xor 0x9c93e040.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b706.toInt()).toChar()
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The looper thread is quit only in the completion callback of restartSessions, so the
        // session controller can still use the thread until it is done.
        scanSession?.restartSessions(onDone = {
            readerConnection?.quit()
            readerConnection = null
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log().launchWithIntent(
            StringDecoder.decodeShort(
                "",
                (ConstantsB.firstKey() xor 0x9c93e006.toInt()).toChar(),
                (CharSeed.seed() xor 0x7419db75).toChar()
            ),
            intent
        )
        // After leaving the foreground here, execution still goes on to the SDK, permission and
        // BLE checks below.
        if (intent == null) {
            stopWithMessage(
                StringDecoder.decodeShort(
                    "",
                    (CharSeed.seed() xor 0x7419db7e).toChar(),
                    (0xe70f872d.toInt() xor CharMask.mask()).toChar()
                ),
                intent
            )
        } else {
            val notif = intent.getParcelableExtra<Notification>(notificationExtraKey)
            // The notification is kept in a field so that a later intent with no extras can bring
            // the service back to the foreground.
            if (notif != null) {
                notification = notif
                log().launchWithIntent(
                    StringDecoder.decodeShort(
                        "",
                        (CharKeyD.secondKey() xor 0xc711b792.toInt()).toChar(),
                        (ConstantsB.firstKey() xor 0x9c93e0dc.toInt()).toChar()
                    ),
                    intent
                )
                startForegroundCompat(notif)
            } else if (intent.hasExtra(stopExtraKey)) {
                log().launchWithIntent(
                    StringDecoder.decodeShort(
                        "",
                        (CharSeed.seed() xor 0x7419db47).toChar(),
                        (0xe70f872d.toInt() xor CharMask.mask()).toChar()
                    ),
                    intent
                )
                // Clearing the stored notification means a later plain intent stops the foreground
                // through stopWithMessage instead of re-entering it.
                stopForeground(true)
                notification = null
            } else {
                // Neither extra is present: the service re-enters the foreground with the stored
                // notification if there is one, and otherwise leaves the foreground.
                notification?.let {
                    log().launchWithIntent(
                        StringDecoder.decodeShort(
                            "",
                            (CharKeyD.secondKey() xor 0xc711b750.toInt()).toChar(),
                            (CharMask.mask() xor 0xe70f872c.toInt()).toChar()
                        ),
                        intent
                    )
                    startForegroundCompat(notification!!)
                } ?: stopWithMessage(
                    StringDecoder.decodeShort(
                        "",
                        (CharMask.mask() xor 0xe70f870e.toInt()).toChar(),
                        (CharKeyD.secondKey() xor 0xc711b700.toInt()).toChar()
                    ),
                    intent
                )
            }
        }
        when {
            // The checks run in order and only the first failure applies. For example, an
            // uninitialized SDK stops the service without checking permission. stopSelf does not
            // end this method; the final log and return still run.
            !MobileKeysApi.getInstance().isInitialized -> {
                log().launchWithIntent(
                    StringDecoder.decode(
                        "",
                        (CharKeyD.secondKey() xor 0xc711b781.toInt()).toChar(),
                        (CharSeed.seed() xor 0x7419db31).toChar(),
                        (0xe70f8728.toInt() xor CharMask.mask()).toChar()
                    ),
                    intent
                )
                stopSelf()
            }

            // Permission is checked against the Bluetooth mode in the current scan configuration,
            // so a different mode can need different permissions.
            !BleSupportHelper.hasBlePermission(this, scanConfiguration().bluetoothMode()) -> {
                log().launchWithIntent(
                    StringDecoder.decodeShort(
                        "",
                        (ConstantsB.firstKey() xor 0x9c93e0ea.toInt()).toChar(),
                        (CharMask.mask() xor 0xe70f8728.toInt()).toChar()
                    ),
                    intent
                )
                stopSelf()
            }

            !BleSupportHelper.supportsBle(this) -> {
                log().launchWithIntent(
                    StringDecoder.decode(
                        "",
                        (CharMask.mask() xor 0xe70f871c.toInt()).toChar(),
                        (CharKeyD.secondKey() xor 0xc711b71d.toInt()).toChar(),
                        (CharSeed.seed() xor 0x7419db72).toChar()
                    ),
                    intent
                )
                stopSelf()
            }

            else -> if (sessionStarted.compareAndSet(false, true)) {
                // Reached only when all checks pass and no session has started in this process.
                log().launchWithIntent(
                    StringDecoder.decodeShort(
                        "",
                        (CharSeed.seed() xor 0x7419dbf6).toChar(),
                        (CharMask.mask() xor 0xe70f8725.toInt()).toChar()
                    ),
                    intent
                )
                // The result must be a LooperThread or the cast throws.
                val thread = LooperThread.startThread(
                    StringDecoder.decodeShort(
                        "",
                        (0xc711b792.toInt() xor CharKeyD.secondKey()).toChar(),
                        (CharKeyD.secondKey() xor 0xc711b70e.toInt()).toChar()
                    )
                ) as LooperThread
                // Stored so that onDestroy can quit the thread once the sessions have been
                // restarted.
                readerConnection = thread
                // The controller runs on the new thread. resetSessions and then refreshMode are
                // called on it before it is kept in scanSession.
                scanSession = createScanSession(scanConfiguration(), thread).apply {
                    resetSessions()
                    refreshMode()
                }
            }
        }
        // Runs on every path, including after stopSelf.
        log().launchWithIntent(
            StringDecoder.decode(
                "",
                (ConstantsB.firstKey() xor 0x9c93e060.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b75a.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b702.toInt()).toChar()
            ),
            intent
        )
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so a notification extra comes back and the foreground is entered again.
        return START_REDELIVER_INTENT
    }

    /**
     * Open so that a subclass can supply a different MobileKeys, which createScanSession passes to
     * the controller.
     */
    open fun mobileKeys(): MobileKeys =
        MobileKeysApi.getInstance().mobileKeys

    /**
     * Uses the application context rather than the service so the controller does not hold the
     * service instance.
     */
    open fun createScanSession(
        config: ScanConfiguration,
        reader: LooperThread,
    ): ModeController = ModeController(
        applicationContext,
        config,
        reader,
        mobileKeys()
    )

    /**
     * Read again on each call, so the permission check and the new session both use the
     * controller's current configuration.
     */
    open fun scanConfiguration(): ScanConfiguration =
        readerConnectionController().scanConfiguration

    private fun log(): ActivityLauncher = mobileKeysLazy.value

    /**
     * Logs with the triggering intent, which can be null, and then leaves the foreground. It does
     * not stop the service.
     */
    private fun stopWithMessage(msg: String, intent: Intent?) {
        log().launchWithIntent(msg, intent)
        stopForeground(true)
        notification = null
    }

    private fun startForegroundCompat(notification: Notification) {
        // From API 34 a foreground service must declare its type, so the connected-device type is
        // passed; older versions use the untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                notificationId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(notificationId, notification)
        }
    }
}
