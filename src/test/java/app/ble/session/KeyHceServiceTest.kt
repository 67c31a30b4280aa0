/*
 * Sends the SDK's HCE service a SELECT of the Seos applet AID and checks what comes back. Before
 * each test the API singleton is initialised with a manual opening trigger. One test uses a
 * subclass that allows NFC attempts and checks the message of the exception the SELECT ends with.
 * The other uses the plain service and expects no response at all.
 */
package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.util.SeosConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KeyHceServiceTest {
    /** The SDK's service with NFC attempts allowed now (the endpoint holds no keys yet). */
    class AttemptingHceService : KeyHceService() {
        /**
         * Always answering true lets processCommandApdu get past the check that normally stops the
         * service from handling commands.
         */
        override fun canAttemptNfc() = true
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The SELECT bytes are built once per test instance from the applet AID and are sent unchanged
     * by both tests.
     */
    private val selectSeos = SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()).toBytes()

    @Before
    fun initialise() {
        MobileKeysApi.getInstance().initialize(
            context,
            ApiConfiguration.Builder().setApplicationId("com.brivevik.truesa").setApplicationDescription("1.0").build(),
            ScanConfiguration.Builder(listOf(ManualOpeningTrigger()), 0x00FFFFFF, 0x0400).build()
        )
    }

    /** MobileKeysApi.initialize finds no MobileKeysComponents in the build, so the SELECT stops at the SDK's keys. */
    @Test
    fun selectStopsWhereTheUninitialisedSdkIsAskedForItsKeys() {
        val service = Robolectric.buildService(AttemptingHceService::class.java).create().get()

        // runCatching captures the throw so its message can be compared; if the call returned
        // normally, failure would be null and the assertion would fail.
        val failure = runCatching { service.processCommandApdu(selectSeos, null) }.exceptionOrNull()

        assertEquals("MobileKeysApi is not initialized", failure?.message)
    }

    @Test
    fun withoutKeysTheServiceAnswersNothing() {
        val service = Robolectric.buildService(HceService::class.java).create().get()

        // A null result means the service gives the reader no response APDU.
        assertNull(service.processCommandApdu(selectSeos, null))
    }
}
