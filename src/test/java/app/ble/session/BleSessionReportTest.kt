/*
 * Checks that a session report for an application-specific open of a fixed reader starts with
 * UNKNOWN status. It ends TIMED_OUT when a connection timeout comes before the close.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test

class BleSessionReportTest {

    private val lock = object : Reader {
        override fun address() = "00:11:22:33:44:55"
        override fun getOptionalScanResponseData() = ByteArray(0)
        override fun getRssiConfiguration(): RssiConfiguration? = null
        override fun isNetworkSupported() = false
        override fun networkAddress() = ""
        override fun isEnhancedTapSupported() = false
    }

    private val report = BleSessionReport(OpeningTriggerAction.openReader(lock, OpeningType.APPLICATION_SPECIFIC))

    @Test
    fun connectionTimeoutEndsTheOpeningTimedOut() {
        assertEquals(OpeningStatus.UNKNOWN, report.openingStatus)

        // The timeout is recorded first, and the status is read only after onClose, the point at
        // which the test expects it to be set.
        report.onTimeout(ProgressEvent.CONNECTION)
        report.onClose()

        assertEquals(OpeningStatus.TIMED_OUT, report.openingStatus)
    }
}
