/*
 * Runs ClientActivationAdapter against the platform object created in setUp. The server context is
 * set to the platform's base URL. The HTTP client factory is built from that context, two
 * credential stores, a token cache and an event bus. activate takes an endpoint id and an
 * invitation code, and returns either a success holding the system's id and name or a failure
 * whose reason marks an unknown invitation.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.AccessTokenCache
import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.assaabloy.cliq.sdk.standin.StandInAndroidKeyStore
import com.alraria.mobilesdk.core.service.SdkEventBus
import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.PlatformActivationFailure
import com.alraria.mobilesdk.domain.model.PlatformActivationFailureReason
import com.alraria.mobilesdk.domain.model.PlatformActivationSuccess
import com.alraria.platform.standin.LockPlatformStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ClientActivationAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var platform: LockPlatformStandIn
    private lateinit var adapter: ClientActivationAdapter

    @Before
    fun setUp() {
        // Installed first, before the credential adapters and the client factory are created.
        StandInAndroidKeyStore.install()
        platform = LockPlatformStandIn()
        // Pointing the server context at the platform's base URL sends the adapter's requests to
        // the platform built just above.
        val serverContext = ServerSharedPreferencesContext(context).apply { set(URL(platform.baseUrl())) }
        val httpClientFactory = HttpClientFactory(
            serverContext,
            SystemApiCredentialsPersistenceAdapter(context),
            ClientCredentialsSharedPreferencesContext(context),
            AccessTokenCache(),
            SdkEventBus(CoroutineScope(Dispatchers.IO)),
        )
        // The adapter gets the same server context that the client factory was built with.
        adapter = ClientActivationAdapter(serverContext, httpClientFactory)
    }

    /**
     * Stops the platform after each test, since setUp creates a new one every time.
     */
    @After
    fun tearDown() = platform.stop()

    @Test
    fun activationHandsBackTheSystemCredentials() {
        val systemId = platform.addSystem("Site A")
        // The invitation code is tied to the new system, so activating with it must hand back that
        // system's id and name.
        platform.addInvitation("CODE-1", systemId)

        val result = adapter.activate(EndpointId(42), "CODE-1") as PlatformActivationSuccess

        assertEquals(systemId, result.systemClientCredentials.systemId.id)
        assertEquals("Site A", result.systemClientCredentials.systemName)
    }

    @Test
    fun unknownInvitationIsReportedAsInvalid() {
        val result = adapter.activate(EndpointId(42), "NO-SUCH-CODE")

        // An unknown code gives a failure value rather than an exception, compared by equality
        // with the expected reason.
        assertEquals(PlatformActivationFailure(PlatformActivationFailureReason.InvalidInvitationFailure), result)
    }
}
