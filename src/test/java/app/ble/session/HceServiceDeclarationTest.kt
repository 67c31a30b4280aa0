/*
 * Reads the merged manifest through Robolectric's package manager and checks three things. Exactly
 * one service of this package answers the HostApduService interface, and it is the SDK's HCE
 * service guarded by BIND_NFC_SERVICE. The XML resource named in its meta-data lists exactly one
 * AID filter.
 */
package app.ble.session

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.cardemulation.HostApduService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HceServiceDeclarationTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun cardEmulationFindsTheSdkServiceWithItsAidGroup() {
        val services = context.packageManager.queryIntentServices(
            Intent(HostApduService.SERVICE_INTERFACE).setPackage(context.packageName),
            PackageManager.GET_META_DATA
        )
        // single() fails if the package declares no APDU service or more than one.
        val service = services.single().serviceInfo

        assertEquals("com.assaabloy.mobilekeys.api.hce.HceService", service.name)
        assertEquals(android.Manifest.permission.BIND_NFC_SERVICE, service.permission)
        // The SERVICE_META_DATA entry holds the resource id of the AID-group XML, and metaData is
        // only filled because GET_META_DATA was passed to the query.
        val xml = context.resources.getXml(service.metaData.getInt(HostApduService.SERVICE_META_DATA))
        val aids = mutableListOf<String>()
        // Walks every parse event and collects the android:name attribute of each aid-filter
        // element, in document order.
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType == XmlPullParser.START_TAG && xml.name == "aid-filter") {
                aids += xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
            }
        }
        assertEquals(listOf("A0000004400001010001"), aids)
    }
}
