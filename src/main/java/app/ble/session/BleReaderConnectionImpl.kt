/*
 * Connects app code to door readers: scanning goes through BleScanService, reader listing and
 * opening go through the scan configuration's root opening trigger, network openings go through
 * the network reader controller, and HCE and NFC network openings are switched on or off. The
 * class is also the reader connection listener, so open, close and failure events drive a shared
 * connected flag and a one-shot disconnect callback. Scan starts depend on the app's own process
 * being in the foreground. startScanning cancels any pending retries and then starts a chain of up
 * to four foreground checks, 200 ms apart, on the main looper. stopScanning cancels the same chain
 * before stopping the service.
 */
package app.ble.session

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

import kotlin.reflect.KClass

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Acts as the controller the app calls and as the listener that receives connection events, so
 * both roles read and write the same connected and disconnectCallback state.
 */
class BleReaderConnectionImpl(
    context: Context,
    override val scanConfiguration: ScanConfiguration,
    override val nfcParameters: NfcParameters,
    val networkReaderController: NetworkReaderController
) : ReaderConnectionController, ReaderConnectionListener, ReaderController {

    /**
     * Keeps the application context, which lives as long as the process, so storing it does not
     * hold on to whatever context the caller passed in.
     */
    private val context = context.applicationContext

    /**
     * Created on first use and bound to the main looper, so every scan retry runs on the main
     * thread. Only the scan retry chain posts to it, so clearing all of its callbacks cancels
     * exactly that chain.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Read from the controller on every access, so a configuration change there shows up here
     * without being cached.
     */
    override val networkParameters: NetworkParameters
        get() = networkReaderController.networkConfiguration()

    private val logger: Logger = LoggerFactory.getLogger(BleReaderConnectionImpl::class.java)!!

    /**
     * Written only by the listener callbacks below: set to true when a connection opens, and to
     * false when one closes or fails.
     */
    private var connected: Boolean = false
    override val isConnected: Boolean
        get() = connected
    /**
     * Reports whether the scan service is running at this moment, not whether a scan was
     * requested, so it stays false while a retry chain is still waiting for the foreground.
     */
    override val isScanning: Boolean
        get() = AndroidComponentUtil.isServiceRunning(context, BleScanService::class.java)

    /**
     * One-shot hook: resetConnection calls it and then clears it, so it must be set again for each
     * connection that should report a disconnect.
     */
    override var disconnectCallback: (() -> Unit)? = null

    /**
     * Finds this process's entry in the running-process list by pid and treats it as foreground
     * when its importance is at most IMPORTANCE_FOREGROUND (100); lower values mean more
     * important. For example, 100 gives true, while a process shown only by a foreground service
     * (125) gives false. A null list or a missing entry also gives false.
     */
    private fun isAppInForeground(): Boolean {
        val applicationContext = context.applicationContext
        val serviceLookup: (String) -> Any? = { name -> applicationContext.getSystemService(name) }
        // Maps the requested manager type to its system service name
        val serviceClass: KClass<*> = ActivityManager::class
        // Compares KClass values by equality. Because serviceClass is fixed to ActivityManager,
        // the ActivityManager branch supplies the name. A class with no branch throws
        // UnsupportedServiceException carrying ActivityManager's simple name.
        val serviceName = when (serviceClass) {
            PowerManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db9d).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419dbed).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8729.toInt()).toChar()
            )
            WindowManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b7e4.toInt()).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db8f).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b706.toInt()).toChar()
            )
            LayoutInflater::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f877e.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0da.toInt()).toChar()
            )
            // Service name used for the lookup below, built at run time from character codes
            // rather than written as a literal.
            ActivityManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f879e.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0df.toInt()).toChar()
            )
            AlarmManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0e7.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8744.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872d.toInt()).toChar()
            )
            NotificationManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0ff.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b707.toInt()).toChar()
            )
            KeyguardManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db8e).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8725.toInt()).toChar()
            )
            LocationManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8743.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0dd.toInt()).toChar()
            )
            SearchManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e07c.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e05c.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0de.toInt()).toChar()
            )
            Vibrator::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87ce.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d9.toInt()).toChar()
            )
            ConnectivityManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f879b.toInt()).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db45).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8729.toInt()).toChar()
            )
            WifiManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f879a.toInt()).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db71).toChar()
            )
            AudioManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db37).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db71).toChar()
            )
            MediaRouter::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b73d.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0da.toInt()).toChar()
            )
            TelephonyManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0fb.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d8.toInt()).toChar()
            )
            InputMethodManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db39).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0e0.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0dc.toInt()).toChar()
            )
            UiModeManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b7e3.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b7b4.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b703.toInt()).toChar()
            )
            DownloadManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b7ff.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e050.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872c.toInt()).toChar()
            )
            BluetoothManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0fd.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d9.toInt()).toChar()
            )
            BatteryManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e078.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b705.toInt()).toChar()
            )
            JobScheduler::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db8c).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d0.toInt()).toChar()
            )
            SubscriptionManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8785.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b724.toInt()).toChar(),
                (0xc711b705.toInt() xor u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400()).toChar()
            )
            NetworkStatsManager::class -> u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419dbd9).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e097.toInt()).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db70).toChar()
            )
            else -> throw UnsupportedServiceException(ActivityManager::class.simpleName!!)
        }
        // getSystemService returns null for a name it does not know, and casting that null to the
        // non-null ActivityManager throws, so a wrong name fails here and not later.
        val manager = serviceLookup(serviceName) as ActivityManager
        // May be null, for example when no processes are reported, which is why the search uses
        // the safe call.
        val runningAppProcesses = manager.runningAppProcesses
        // Matches on this process's pid because the list can also contain other processes.
        val processInfo = runningAppProcesses?.firstOrNull { it.pid == android.os.Process.myPid() }
        return processInfo?.let { it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
            ?: false
    }

    /**
     * When background scanning is not allowed and the app is not in the foreground, this throws at
     * once. When background scanning is allowed, it falls through to the retry chain, which still
     * needs the foreground before it starts the service and otherwise stops silently after its
     * last attempt.
     */
    override fun startScanning() {
        if (!scanConfiguration.allowBackgroundScanning() && !isAppInForeground()) {
            throw ServiceNotInForegroundException(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                    "",
                    (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87ae.toInt()).toChar(),
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db47).toChar(),
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d9.toInt()).toChar()
                )
            )
        }

        // Drops retries left by an earlier call, so only one chain runs and one call cannot start
        // scanning twice.
        handler.removeCallbacksAndMessages(null)
        // Three means up to four checks: scheduleScan(3) checks now, then posts (2), (1) and (0)
        // at 200 ms intervals. The attempts cover about 600 ms, and the chain ends after the check
        // at (0) fails.
        scheduleScan(3)
    }

    /**
     * Unlike startScanning, this runs no foreground check and no retry, and it leaves pending
     * retries in place, so a chain started earlier can still call startScanning afterward.
     */
    override fun startForegroundScanning(notification: Notification?) {
        if (notification == null) {
            throw IllegalArgumentException(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                    "",
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419dbe0).toChar(),
                    (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8753.toInt()).toChar(),
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d9.toInt()).toChar()
                )
            )
        }

        // Passes the notification on so the service can run as a foreground service.
        BleScanService.startForegroundScanning(context, notification)
    }

    /**
     * Starts the service as soon as the process is in the foreground. Otherwise it posts itself
     * again with one less attempt until attemptsLeft reaches 0; a count of 0 or less checks once
     * and never reschedules.
     */
    private fun scheduleScan(attemptsLeft: Int) {
        if (isAppInForeground()) {
            // If Activity in foreground, try to start scanning
            BleScanService.startScanning(context)
        } else if (attemptsLeft > 0) {
            // If Activity not in foreground yet, reschedule
            handler.postDelayed({ scheduleScan(attemptsLeft - 1) }, 200)
        }
    }

    /**
     * Cancels pending retries first, so a retry already queued cannot restart scanning after the
     * stop.
     */
    override fun stopScanning() {
        handler.removeCallbacksAndMessages(null)
        BleScanService.stopScanning(context)
    }

    /**
     * Reads the current reader list from the scan configuration's root opening trigger.
     */
    override fun listReaders(): List<Reader> {
        return scanConfiguration.rootOpeningTrigger.listReaders()
    }

    /**
     * Builds the full list on every call just to take its size.
     */
    override fun countReaders(): Int {
        return scanConfiguration.rootOpeningTrigger.listReaders().size
    }

    /**
     * Opening is handled entirely by the root opening trigger; this class records nothing until a
     * listener callback arrives.
     */
    override fun openReader(reader: Reader, openingType: OpeningType) {
        scanConfiguration.rootOpeningTrigger.openReader(reader, openingType)
    }

    override fun openNetworkReader(networkReaderUrl: String) {
        // Uri.parse does not validate its input, so a malformed string reaches the controller
        // as-is instead of failing here.
        networkReaderController.openNetworkReader(Uri.parse(networkReaderUrl))
    }

    override fun enableHce() {
        // Turns the HCE service component on through the component utility, using the application
        // context.
        AndroidComponentUtil.toggleComponent(context, HceService::class.java, true)
    }

    override fun disableHce() {
        AndroidComponentUtil.toggleComponent(context, HceService::class.java, false)
    }

    override fun enableNetworkOpeningsViaNfc() {
        // Switches a flag on the activity class itself rather than on an instance held here.
        NfcTagNetworkReaderActivity.setEnabled(true)
    }

    override fun disableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(false)
    }

    /**
     * Clears the flag before calling the callback, so the callback sees isConnected as false. The
     * callback is cleared after it runs, so it fires once, and any new callback set from inside it
     * is dropped.
     */
    private fun resetConnection() {
        connected = false
        disconnectCallback?.invoke()
        disconnectCallback = null
    }

    /**
     * Ignores the reader and result; a normal close resets state the same way a failure does.
     */
    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult?) {
        resetConnection()
    }

    override fun onReaderConnectionFailed(
        reader: Reader?,
        openingType: OpeningType?,
        openingStatus: OpeningStatus?
    ) {
        // A failed attempt also calls the disconnect callback, even if the connection never
        // opened.
        resetConnection()
    }

    override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) {
        // Sets only the flag; the disconnect callback is left as it is, so one set before or after
        // opening still fires on close.
        connected = true
    }
}
