package com.alraria.mobilesdk.config

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.ble.session.AdminKeyLister
import app.ble.session.AppSettings
import app.ble.session.EndpointInfoLoader
import app.ble.session.MobileKeysImpl
import app.ble.session.SeosAccessDelegate
import androidx.room.Room
import com.alraria.mobilesdk.adapter.persistence.room.BeatDB
import com.alraria.mobilesdk.adapter.persistence.room.TypeConverter
import com.alraria.mobilesdk.api.LockingDeviceFirmwareChecking
import com.alraria.mobilesdk.api.LockingDeviceUnlocking
import com.alraria.mobilesdk.api.OperatingDeviceActivating
import com.alraria.mobilesdk.api.UnclaimedLockingDeviceFetching
import com.alraria.mobilesdk.api.configuration.SdkConfiguration
import com.alraria.mobilesdk.api.model.activation.Invitation
import com.alraria.mobilesdk.api.model.activation.InvitationCode
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlSettingPort
import com.alraria.mobilesdk.domain.model.ClientCredentials
import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.InvitationCodeModel
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationId
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.model.toSystemId
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.adapter.backend.PublicKeyDeserializer
import com.alraria.mobilesdk.adapter.mobilekeys.SeosEndpointAdapter
import com.alraria.platform.standin.LockPlatformStandIn
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.commands.Command
import com.assaabloy.seos.access.commands.CommandResult
import com.assaabloy.seos.access.commands.Commands
import com.assaabloy.seos.access.commands.SeosObjects
import com.assaabloy.seos.access.domain.EndpointParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.lang.reflect.Proxy
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

// The app's own Application starts the SDK; this test starts its own ApiProvider on a plain Application.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var platform: LockPlatformStandIn
    private lateinit var sdk: ApiProvider

    // Native SQLCipher cannot load on the JVM, so the database is Room's in-memory one.
    private val inMemoryDatabase = module {
        single<BeatDB> {
            Room.inMemoryDatabaseBuilder(context, BeatDB::class.java)
                .addTypeConverter(TypeConverter())
                .allowMainThreadQueries()
                .build()
        }
    }

    @Before
    fun setUp() {
        stopKoin() // an app started by an earlier test class in this JVM leaves its SDK's Koin behind
        com.assaabloy.cliq.sdk.standin.StandInAndroidKeyStore.install()
        platform = LockPlatformStandIn()
        System.setProperty("com.alraria.mobilesdk.invitationUrl", platform.invitationUrl())
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        sdk = ApiProvider(ApiProviderConfig("com.alraria.mobilesdk", "3.1.1"), arrayOf(inMemoryDatabase))
    }

    @After
    fun tearDown() {
        stopKoin()
        platform.stop()
    }

    /**
     * Starts the SDK as the app does. Koin and the adapters start; the mobile-keys layer then stops
     * the start (MobileKeysApi.initialize stops at a hidden class name), so the future fails with that cause.
     */
    private val MOBILE_KEYS_NOT_STARTED = "MobileKeysApi is not initialized"

    private fun initialize(): Throwable =
        runCatching { sdk.initializeWithFuture(context, SdkConfiguration.getDefault()).get(60, TimeUnit.SECONDS) }
            .exceptionOrNull()!!.let(::rootCause)

    private fun rootCause(t: Throwable): Throwable = generateSequence(t) { it.cause }.last()

    /** A job as ApiProvider resolves it from Koin once the start got that far. */
    private inline fun <reified T : Any> job(): T = GlobalContext.get().get()

    private fun <T> awaitCallback(call: (java.util.function.Consumer<T>) -> Unit): T {
        val result = AtomicReference<T>()
        val latch = CountDownLatch(1)
        call { result.set(it); latch.countDown() }
        val deadline = System.currentTimeMillis() + 60_000
        while (!latch.await(50, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "callback did not fire" }
        }
        return result.get()
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun initializeWithFutureStopsAtMobileKeysAndOnlyItsDependantsFailToResolve() {
        assertEquals(MOBILE_KEYS_NOT_STARTED, initialize().message)

        val koin = GlobalContext.get()
        val unresolved = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .filter { !androidx.work.ListenableWorker::class.java.isAssignableFrom(it.primaryType.java) }
            .mapNotNull { definition ->
                runCatching { koin.get<Any>(definition.primaryType, definition.qualifier) }.exceptionOrNull()
                    ?.let { definition.primaryType.simpleName to rootCause(it).message }
            }.toMap()
        // Discovery, connecting, access refreshing and activation hang on the mobile-keys layer; nothing else fails.
        assertEquals(emptyMap<String?, String?>(), unresolved.filterValues { it != MOBILE_KEYS_NOT_STARTED })
        assertTrue(unresolved.keys.containsAll(listOf("LockScanningAdapter", "SeosEndpointAdapter", "LockingDeviceConnectingUseCase", "AccessRefreshingUseCase")))
        assertTrue(runCatching { sdk.getDiagnosticsId() }.isFailure)
    }

    @Test
    fun initializeAgainAfterAFailedStartStopsAtTheSameStep() {
        assertEquals(MOBILE_KEYS_NOT_STARTED, initialize().message)

        assertEquals(MOBILE_KEYS_NOT_STARTED, initialize().message)
    }

    @Test
    fun activateOperatingDeviceStopsAtTheMobileKeysEndpoint() {
        val systemId = platform.addSystem("Site A")
        platform.addInvitation("CODE-1", systemId)
        initialize()

        val failure = runCatching {
            job<OperatingDeviceActivating>().activateOperatingDevice(Invitation(InvitationCode("CODE-1"), URL(platform.baseUrl()))) {}
        }.exceptionOrNull()!!
        assertEquals(MOBILE_KEYS_NOT_STARTED, rootCause(failure).message)
        assertEquals(false, awaitCallback<Boolean> { done -> job<com.alraria.mobilesdk.api.OperatingDeviceActivationChecking>().hasOperatingDeviceActivations { done.accept(it) } })
    }

    /**
     * The TSM endpoint setup that activation starts, on the SDK's MobileKeysImpl over a phone whose
     * endpoint is not set up: the secure element holds an empty endpoint (its parameters, no
     * credential header); the other parts, which setup of a refused code does not reach, answer nothing.
     */
    @Test
    fun tsmEndpointSetupWithAnInvalidInvitationCodeFailsWhileTheEndpointIsNotSetUp() {
        val parametersRead = Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS).payload
        val session = edge<Session> { name, args ->
            if (name != "execute") null
            else CommandResult(StatusWord.NO_ERROR, if (parametersRead.contentEquals((args[0] as Command<*>).payload)) EndpointParameters(byteArrayOf(1)) else null)
        }
        val secureElement = SeosAccessDelegate(edge { name, _ -> if (name == "openSession") session else null }, edge())
        val mobileKeys = MobileKeysImpl(secureElement, edge(), ApiConfiguration.Builder().build(), ConcurrentLinkedQueue(), edge(), edge(),
            AppSettings(context), edge(), AdminKeyLister(secureElement), EndpointInfoLoader(secureElement, edge(), null), edge(), edge())

        val result = SeosEndpointAdapter(mobileKeys).setupTsmEndpoint(InvitationCodeModel("CODE-1"))

        assertEquals(MobileKeysApiErrorCode.INVALID_INVITATION_CODE, (result.exceptionOrNull() as MobileKeysException).errorCode)
    }

    @Test
    fun fetchUnclaimedLockingDevicesPageByPage() {
        val systemId = platform.addSystem("Site A")
        platform.addUnclaimedLockingDevice(systemId, UUID.randomUUID(), "Gate")
        platform.addUnclaimedLockingDevice(systemId, UUID.randomUUID(), "Store room")
        platform.addUnclaimedLockingDevice(systemId, UUID.randomUUID(), "Yard")
        initialize()
        registerActivatedSystem(systemId)

        val first = awaitCallback<UnclaimedLockingDeviceFetching.Result> { done ->
            job<UnclaimedLockingDeviceFetching>().fetchUnclaimedLockingDevices(systemId, null, 2) { done.accept(it) }
        }
        val names = mutableListOf<String>()
        var nextPageToken: String? = null
        first.onPartialFetch { names += it.unclaimedLockingDevices.map { device -> device.name }; nextPageToken = it.nextPageToken }
        assertEquals(listOf("Gate", "Store room"), names)

        val second = awaitCallback<UnclaimedLockingDeviceFetching.Result> { done ->
            job<UnclaimedLockingDeviceFetching>().fetchUnclaimedLockingDevices(systemId, nextPageToken, 2) { done.accept(it) }
        }
        second.onAllFetched { names += it.map { device -> device.name } }
        assertEquals(listOf("Gate", "Store room", "Yard"), names)
    }

    @Test
    fun unlockWithoutAccessFailsBeforeReachingTheLock() {
        initialize()

        val result = awaitCallback<LockingDeviceUnlocking.Result> { done ->
            job<LockingDeviceUnlocking>().unlock(ConnectedLockingDeviceWithAccess.new()) { done.accept(it) }
        }

        assertEquals(LockingDeviceUnlocking.Result.Failure("No permission to operate the locking device"), result)
    }

    @Test
    fun diagnosticsIdStaysTheSameAndConsentIsKept() {
        initialize()

        val id = job<com.alraria.mobilesdk.api.DiagnosticsIdGetting>().getDiagnosticsId()
        job<com.alraria.mobilesdk.api.DiagnosticsConsentSetting>().setDiagnosticsConsent(true)

        assertEquals(id, job<com.alraria.mobilesdk.api.DiagnosticsIdGetting>().getDiagnosticsId())
        assertTrue(job<com.alraria.mobilesdk.api.DiagnosticsConsentGetting>().getDiagnosticsConsent())
    }

    @Test
    fun firmwareCheckReportsUpToDateWhenThePlatformHasNothingNewer() {
        val systemId = platform.addSystem("Site A")
        initialize()
        registerActivatedSystem(systemId)

        val result = awaitCallback<LockingDeviceFirmwareChecking.Result> { done ->
            job<LockingDeviceFirmwareChecking>().checkForAvailableFirmwareUpdate(ConnectedLockingDeviceWithAccess.new(systemId = systemId)) { done.accept(it) }
        }

        var upToDate = false
        result.onFirmwareUpToDate { upToDate = true }
        assertTrue(upToDate)
    }

    /** An interface whose calls answer what [answer] gives, or else nothing (false or null). */
    private inline fun <reified T : Any> edge(crossinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray()) ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as T

    /** The state an activation into the system leaves behind: environment, system, credentials and an ACTIVE activation. */
    private fun registerActivatedSystem(systemId: UUID) {
        val (clientId, accessKey) = platform.addClient(systemId)
        val koin = GlobalContext.get()
        koin.get<EnvironmentUrlSettingPort>().setEnvironmentUrl(URL(platform.baseUrl()))
        koin.get<SystemRepository>().saveSystem(SystemModel(systemId.toSystemId(), "Site A", PublicKeyDeserializer().deserialize(platform.publicKey(systemId))))
        koin.get<SystemApiCredentialRepository>().saveSystemApiCredentials(systemId.toSystemId(), ClientCredentials(UUID.fromString(clientId), accessKey))
        koin.get<OperatingDeviceActivationRepository>().save(
            OperatingDeviceActivationModel(
                OperatingDeviceActivationId.random(), systemId.toSystemId(), "Site A", InvitationCodeModel("CODE-1"),
                URL(platform.baseUrl()), EndpointId(42), OperatingDeviceActivationStatus.ACTIVE,
            ),
        )
    }
}
