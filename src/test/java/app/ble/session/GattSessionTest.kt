package app.ble.session

import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GattSessionTest {

    @Test
    fun readerSessionStopsAtTheHiddenDescriptorUuid() {
        // The scanner creates its GATT session through the factory. The session class reads the
        // client configuration descriptor's UUID from a hidden string; blank, UUID.fromString fails.
        val error = assertThrows(ExceptionInInitializerError::class.java) {
            GattSessionFactory().createSession(
                RuntimeEnvironment.getApplication(), null, emptyMap(), null, null,
                ConnectionOptions.PriorityMode.AT_CONNECT
            )
        }

        assertTrue(error.cause is IllegalArgumentException)
    }
}
