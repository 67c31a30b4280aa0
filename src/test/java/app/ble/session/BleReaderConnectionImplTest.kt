package app.ble.session

import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Process
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BleReaderConnectionImplTest {

    private val trigger = ManualOpeningTrigger()

    private val lock = object : Reader {
        override fun address() = "00:11:22:33:44:55"
        override fun getOptionalScanResponseData() = ByteArray(0)
        override fun getRssiConfiguration(): RssiConfiguration? = null
        override fun isNetworkSupported() = false
        override fun networkAddress() = ""
        override fun isEnhancedTapSupported() = false
    }

    private val noNetworkReaders = object : NetworkReaderController {
        override fun networkConfiguration() = NetworkParameters()
        override fun openNetworkReader(readerUri: Uri) = throw UnsupportedOperationException()
        override fun openNetworkReaderSynchronous(readerUri: Uri) = false
    }

    private fun controller(allowBackgroundScanning: Boolean = false, context: Context = RuntimeEnvironment.getApplication()) = BleReaderConnectionImpl(
        context,
        ScanConfiguration.Builder(listOf(trigger), 0x00FFFFFF, 0x0400)
            .setAllowBackgroundScanning(allowBackgroundScanning)
            .build(),
        NfcParameters(),
        noNetworkReaders
    )

    @Test
    fun openingAReaderGoesThroughTheManualTriggerWhichNeedsAStartedScanner() {
        val controller = controller()
        val callbacks = mutableListOf<String>()
        val receiver = ReaderConnectionCallback(RuntimeEnvironment.getApplication())
        receiver.registerReceiver(object : ReaderConnectionListener {
            override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) { callbacks += "opened" }
            override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult?) { callbacks += "closed" }
            override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus?) {
                callbacks += "failed"
            }
        })

        assertEquals(0, controller.countReaders())
        // The trigger is bound to the scanner only when scanning starts (BleScanStartTask).
        assertThrows(IllegalStateException::class.java) {
            controller.openReader(lock, OpeningType.APPLICATION_SPECIFIC)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(controller.isConnected)
        assertEquals(emptyList<String>(), callbacks)
        receiver.unregisterReceiver()
    }

    @Test
    fun connectionStateFollowsTheReaderConnectionCallbacks() {
        val controller = controller()
        var disconnects = 0
        controller.disconnectCallback = { disconnects++ }

        controller.onReaderConnectionOpened(lock, OpeningType.APPLICATION_SPECIFIC)
        assertTrue(controller.isConnected)

        controller.onReaderConnectionClosed(lock, OpeningResult(OpeningStatus.SUCCESS, ByteArray(0), OpeningType.APPLICATION_SPECIFIC))
        assertFalse(controller.isConnected)
        controller.onReaderConnectionFailed(lock, OpeningType.APPLICATION_SPECIFIC, OpeningStatus.TIMED_OUT)
        assertEquals(1, disconnects)
    }

    @Test
    fun foregroundScanningStartsAndBackgroundScanningNeedsTheConfigurationToAllowIt() {
        // The application, answering the foreground check's hidden (blank here) service name with its activity manager.
        val app = RuntimeEnvironment.getApplication()
        val activityManager = app.getSystemService(ActivityManager::class.java)
        val context = object : ContextWrapper(app) {
            override fun getApplicationContext() = this
            override fun getSystemService(name: String): Any? = if (name.isEmpty()) activityManager else app.getSystemService(name)
        }

        controller(context = context).startScanning()
        assertEquals(BleScanService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        shadowOf(activityManager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            pid = Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        assertThrows(ServiceNotInForegroundException::class.java) { controller(context = context).startScanning() }
        // Allowed, the foreground check looks the activity manager up under a hidden (blank) service name and stops there.
        assertThrows(NullPointerException::class.java) { controller(allowBackgroundScanning = true).startScanning() }
    }
}
