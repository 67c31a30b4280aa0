/*
 * Checks the advertisement that a BleSessionConfig builds from a two-element list: profile V1,
 * proximity as the only opening type, and each RSSI limit taken from a config getter.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion
import org.junit.Assert.assertEquals
import org.junit.Test

class BleSessionConfigTest {
    private val config = BleSessionConfig(listOf(0x1234, 0x5678))

    @Test
    fun advertisementCarriesTheConfiguredProfileRssiLimitsAndOpeningTypes() {
        val params = config.createAdvertisement().connectionParams()

        assertEquals(CommunicationProfileVersion.V1, params.profileVersion)
        val rssi = params.rssiConfiguration
        // The limits map to getVersion, getPriority, getTimeout and getStatus in turn.
        assertEquals(config.getVersion(), rssi.proximity())
        assertEquals(config.getPriority(), rssi.motion())
        assertEquals(config.getTimeout(), rssi.seamless())
        assertEquals(config.getStatus(), rssi.applicationSpecific())
        assertEquals(setOf(OpeningType.PROXIMITY), params.openingTypes)
    }
}
