/*
 * Exposes the SDK's public operations by resolving each one from a Koin container and forwarding
 * the caller's arguments to it. Initialization runs either through the blocking initialize or
 * through initializeSdk, which sits behind initializeAsync and initializeWithFuture. Either path
 * starts Koin once, sets up diagnostics and the mobile keys adapter, runs the startup actions and
 * the multitenancy migration, and only then sets isInitialized. Almost every other method first
 * checks that flag through assertInitialized, then resolves its use case and a CoroutineScope with
 * lazy inject delegates, and launches the call so the result arrives through the given Consumer. A
 * few methods instead run synchronously on the caller's thread and return their value directly.
 */
package com.alraria.mobilesdk.config

import android.app.Notification
import android.content.Context

import androidx.core.util.Consumer
import androidx.work.Configuration
import androidx.work.DelegatingWorkerFactory
import androidx.work.WorkManager

import com.alraria.mobilesdk.adapter.mobilekeys.DiscoveryConfiguration
import com.alraria.mobilesdk.adapter.mobilekeys.MobileKeysAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.MobileKeysConfiguration
import com.alraria.mobilesdk.api.AccessRefreshing
import com.alraria.mobilesdk.api.DiagnosticsConsentGetting
import com.alraria.mobilesdk.api.DiagnosticsConsentSetting
import com.alraria.mobilesdk.api.DiagnosticsIdGetting
import com.alraria.mobilesdk.api.LockDiscoveryStopping
import com.alraria.mobilesdk.api.LockingDeviceClaiming
import com.alraria.mobilesdk.api.LockingDeviceConnecting
import com.alraria.mobilesdk.api.LockingDeviceDisconnecting
import com.alraria.mobilesdk.api.LockingDeviceDiscoveryStarting
import com.alraria.mobilesdk.api.LockingDeviceEventListening
import com.alraria.mobilesdk.api.LockingDeviceFirmwareChecking
import com.alraria.mobilesdk.api.LockingDeviceFirmwareDownloading
import com.alraria.mobilesdk.api.LockingDeviceFirmwareUpdating
import com.alraria.mobilesdk.api.LockingDeviceKeepAlive
import com.alraria.mobilesdk.api.LockingDeviceLocking
import com.alraria.mobilesdk.api.LockingDeviceUnlocking
import com.alraria.mobilesdk.api.OfflineKeyFetching
import com.alraria.mobilesdk.api.OfflineKeySaving
import com.alraria.mobilesdk.api.OperatingDeviceActivating
import com.alraria.mobilesdk.api.OperatingDeviceActivationChecking
import com.alraria.mobilesdk.api.OperatingDeviceActivationRefreshing
import com.alraria.mobilesdk.api.OperatingDeviceDeactivating
import com.alraria.mobilesdk.api.PlatformHttpClientGetting
import com.alraria.mobilesdk.api.SdkCore
import com.alraria.mobilesdk.api.SdkInit
import com.alraria.mobilesdk.api.UnclaimedLockingDeviceFetching
import com.alraria.mobilesdk.api.configuration.SdkConfiguration
import com.alraria.mobilesdk.api.configuration.WorkManagerConfiguration
import com.alraria.mobilesdk.api.exception.MobileSdkInitializationException
import com.alraria.mobilesdk.api.model.OfflineKeyPayload
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceActivation
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceInvitation
import com.alraria.mobilesdk.api.model.event.LockingDeviceEvent
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedClaimableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice
import com.alraria.mobilesdk.config.module.backendModule
import com.alraria.mobilesdk.config.module.coroutineModule
import com.alraria.mobilesdk.config.module.databaseModule
import com.alraria.mobilesdk.config.module.deviceModule
import com.alraria.mobilesdk.config.module.mobileKeysModule
import com.alraria.mobilesdk.config.module.serviceModule
import com.alraria.mobilesdk.config.module.thingRpcModule
import com.alraria.mobilesdk.config.module.useCaseModule
import com.alraria.mobilesdk.config.module.workerModule
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionInitializationPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentGettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsIdGettingPort
import com.alraria.mobilesdk.core.service.IMultitenancyMigrationService
import com.alraria.mobilesdk.core.service.initialization.ISDKStartupActionsService

import java.util.UUID
import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.future.future

import okhttp3.OkHttpClient

import org.koin.core.annotation.KoinInternalApi
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * Holds no use-case instances of its own. Each method resolves what it needs from Koin when it is
 * called, so one of the initialization paths must have started the container first. config
 * supplies the id and version passed to the mobile keys adapter. additionalModules are appended
 * after the built-in modules given to startKoin. coroutineDispatcher, Dispatchers.IO by default,
 * is where initializeSdk and the initializeWithFuture scope run.
 */
class ApiProvider(
    val config: ApiProviderConfig,
    private val additionalModules: Array<Module> = emptyArray(),
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
): SdkCore, KoinComponent {

    /**
     * Set to true only as the last step of a successful initialization. Any exception before that
     * point leaves it false, so assertInitialized keeps rejecting calls and a retry is allowed.
     * Once it is true, both initialization paths refuse to run again, and nothing in this class
     * resets it.
     */
    private var isInitialized = false

    /**
     * Set once startKoin has returned, so a later attempt does not start Koin again.
     */
    private var isKoinStarted = false

    /**
     * Shows the pattern shared by the callback-based methods. The inject delegates are lazy, so
     * Koin resolves the use case and scope only when they are first read, after assertInitialized
     * has passed. The method returns at once, the result reaches callback from the launched
     * coroutine, and the onError lambda holds the fixed failure result handed to callback in place
     * of one.
     */
    override fun activateOperatingDevice(invitation: OperatingDeviceInvitation, callback: Consumer<OperatingDeviceActivating.Result>) {
        // Throws MobileSdkInitializationException on the caller's thread, before anything is
        // resolved or launched, if no initialization path has completed.
        assertInitialized()
        val activateOperatingDevice: OperatingDeviceActivating by inject()
        val activateOperatingDeviceScope: CoroutineScope by inject()
        activateOperatingDeviceScope.launchWithErrorHandler(
            onError = {
                callback.accept(OperatingDeviceActivating.Result.Failure("Internal activation failure"))
            },
            block = {
                activateOperatingDevice.activateOperatingDevice(invitation, callback)
            }
        )
    }

    /**
     * Runs synchronously: the client is built on the caller's thread and returned directly, with
     * no scope and no failure fallback.
     */
    override fun buildHttpClient(systemId: UUID): OkHttpClient {
        assertInitialized()
        val buildHttpClient: PlatformHttpClientGetting by inject()
        return buildHttpClient.buildHttpClient(systemId)
    }

    override fun checkForAvailableFirmwareUpdate(
        connectedLockingDevice: ConnectedLockingDeviceWithAccess,
        callback: Consumer<LockingDeviceFirmwareChecking.Result>
    ) {
        assertInitialized()
        val checkForAvailableFirmwareUpdate: LockingDeviceFirmwareChecking by inject()
        val checkForAvailableFirmwareUpdateScope: CoroutineScope by inject()
        checkForAvailableFirmwareUpdateScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceFirmwareChecking.Result.Failure("Firmware checking internal failure"))
            },
            block = {
                checkForAvailableFirmwareUpdate.checkForAvailableFirmwareUpdate(connectedLockingDevice, callback)
            }
        )
    }

    /**
     * Both device arguments are forwarded unchanged. The onError fallback carries only a fixed
     * message, with no detail of the underlying cause.
     */
    override fun claimLockingDevice(
        claimableConnectedLockingDevice: ConnectedClaimableLockingDevice, unclaimedLockingDevice: UnclaimedLockingDevice,
        callback: Consumer<LockingDeviceClaiming.Result>
    ) {
        assertInitialized()
        val claimLockingDevice: LockingDeviceClaiming by inject()
        val claimLockingDeviceScope: CoroutineScope by inject()
        claimLockingDeviceScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceClaiming.Result.Failure("Locking device claiming failed due to internal failure"))
            },
            block = {
                claimLockingDevice.claimLockingDevice(claimableConnectedLockingDevice, unclaimedLockingDevice, callback)
            }
        )
    }

    /**
     * Same pattern as activateOperatingDevice; the fallback result is a Failure with a fixed
     * message.
     */
    override fun connectToLockingDevice(
        connectableLockingDevice: ConnectableLockingDevice,
        callback: Consumer<LockingDeviceConnecting.Result>
    ) {
        assertInitialized()
        val connectToLockingDevice: LockingDeviceConnecting by inject()
        val connectToLockingDeviceScope: CoroutineScope by inject()
        connectToLockingDeviceScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceConnecting.Result.Failure("Connection failed"))
            },
            block = {
                connectToLockingDevice.connectToLockingDevice(connectableLockingDevice, callback)
            }
        )

    }

    override fun deactivateOperatingDevice(systemId: UUID, callback: Consumer<OperatingDeviceDeactivating.Result>) {
        assertInitialized()
        val deactivateOperatingDevice: OperatingDeviceDeactivating by inject()
        val deactivateOperatingDeviceScope: CoroutineScope by inject()
        deactivateOperatingDeviceScope.launchWithErrorHandler(
            onError = {
                callback.accept(OperatingDeviceDeactivating.Result.Failure("Internal deactivation failure"))
            },
            block = {
                deactivateOperatingDevice.deactivateOperatingDevice(systemId, callback)
            }
        )
    }

    override fun disconnectFromLockingDevice(
        connectedLockingDevice: ConnectedLockingDevice,
        callback: Consumer<LockingDeviceDisconnecting.Result>
    ) {
        assertInitialized()
        val disconnectFromLockingDevice: LockingDeviceDisconnecting by inject()
        val disconnectFromLockingDeviceScope: CoroutineScope by inject()
        disconnectFromLockingDeviceScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceDisconnecting.Result.Failure("Internal failure during disconnection"))
            },
            block = {
                disconnectFromLockingDevice.disconnectFromLockingDevice(connectedLockingDevice, callback)
            }
        )
    }

    override fun downloadLockingDeviceFirmware(
        connectedLockingDevice: ConnectedLockingDeviceWithAccess,
        callback: Consumer<LockingDeviceFirmwareDownloading.Result>
    ) {
        assertInitialized()
        val downloadLockingDeviceFirmware: LockingDeviceFirmwareDownloading by inject()
        val downloadLockingDeviceFirmwareScope: CoroutineScope by inject()
        downloadLockingDeviceFirmwareScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceFirmwareDownloading.Result.Failure("Firmware downloading internal failure"))
            },
            block = {
                downloadLockingDeviceFirmware.downloadLockingDeviceFirmware(connectedLockingDevice, callback)
            }
        )
    }

    /**
     * The fallback here is the OfflineKeyFetchingFailed object rather than a Failure that carries
     * a message.
     */
    override fun fetchOfflineKeys(callback: Consumer<OfflineKeyFetching.Result>) {
        assertInitialized()
        val fetchOfflineKeys: OfflineKeyFetching by inject()
        val fetchOfflineKeysScope: CoroutineScope by inject()
        fetchOfflineKeysScope.launchWithErrorHandler(
            onError = {
                callback.accept(OfflineKeyFetching.Result.OfflineKeyFetchingFailed)
            },
            block = {
                fetchOfflineKeys.fetchOfflineKeys(callback)
            }
        )
    }

    /**
     * nextPageToken and limit may be null. They are forwarded unchanged, so the use case decides
     * how a null value is treated.
     */
    override fun fetchUnclaimedLockingDevices(
        systemId: UUID,
        nextPageToken: String?,
        limit: Int?,
        callback: Consumer<UnclaimedLockingDeviceFetching.Result>
    ) {
        assertInitialized()
        val fetchUnclaimedLockingDevices: UnclaimedLockingDeviceFetching by inject()
        val fetchUnclaimedLockingDevicesScope: CoroutineScope by inject()
        fetchUnclaimedLockingDevicesScope.launchWithErrorHandler(
            onError = {
                callback.accept(
                    UnclaimedLockingDeviceFetching
                        .Result
                        .Failure("Unclaimed locking device fetching failed due to internal error")
                )
            },
            block = {
                fetchUnclaimedLockingDevices.fetchUnclaimedLockingDevices(systemId, nextPageToken, limit, callback)
            }
        )
    }

    /**
     * Runs synchronously on the caller's thread and returns the stored consent directly.
     */
    override fun getDiagnosticsConsent(): Boolean {
        assertInitialized()
        val getDiagnosticsConsent: DiagnosticsConsentGetting by inject()
        return getDiagnosticsConsent.getDiagnosticsConsent()
    }

    /**
     * Runs synchronously on the caller's thread, like getDiagnosticsConsent.
     */
    override fun getDiagnosticsId(): UUID {
        assertInitialized()
        val getDiagnosticsId: DiagnosticsIdGetting by inject()
        return getDiagnosticsId.getDiagnosticsId()
    }

    /**
     * Unlike the other callback methods, this uses a plain launch with no error handler, so this
     * method gives callback no fallback value if the check throws.
     */
    override fun hasOperatingDeviceActivations(callback: Consumer<Boolean>) {
        assertInitialized()
        val hasOperatingDeviceActivations: OperatingDeviceActivationChecking by inject()
        val hasOperatingDeviceActivationsScope: CoroutineScope by inject()
        hasOperatingDeviceActivationsScope.launch {
            hasOperatingDeviceActivations.hasOperatingDeviceActivations(callback)
        }
    }

    @Deprecated(
        message = "Will be removed in future releases",
        replaceWith = ReplaceWith("AlrariaMobileSdk.instance().initializeAsync(applicationContext, sdkConfiguration)"),
        level = DeprecationLevel.WARNING
    )
    /**
     * This is the blocking path, and it differs from initializeSdk in three ways. It throws
     * instead of returning a failure when the SDK is already initialized. It also configures
     * WorkManager inside startKoin. It launches the startup actions without waiting for them,
     * while it blocks the calling thread on the migration.
     */
    @Throws(InterruptedException::class)
    override fun initialize(applicationContext: Context, sdkConfiguration: SdkConfiguration) {
        // A second call after a successful initialization is an error, not a no-op.
        if (isInitialized) {
            throw MobileSdkInitializationException("SDK is already initialized")
        }
        // Koin is started only if no earlier attempt got past startKoin. An attempt that threw at
        // a later step leaves isKoinStarted true, so the retry reuses the container that already
        // exists.
        if (!isKoinStarted) startKoin {
            androidContext(applicationContext)
            // Must come after androidContext, because createWorkManagerFactory reads the Context
            // that androidContext registers in Koin's root scope.
            createWorkManagerFactory(sdkConfiguration.workManagerConfiguration)
            // additionalModules are spread after the nine built-in modules in the list passed to
            // Koin.
            modules(
                mobileKeysModule,
                deviceModule,
                backendModule,
                databaseModule,
                thingRpcModule,
                serviceModule,
                useCaseModule,
                coroutineModule,
                workerModule,
                *additionalModules
            )
        }
        isKoinStarted = true
        // Diagnostics collection is initialized first, from the stored id and consent, before the
        // mobile keys adapter and the later steps run.
        val diagnosticsIdGetting by inject<DiagnosticsIdGettingPort>()
        val diagnosticsConsentGetting by inject<DiagnosticsConsentGettingPort>()
        val diagnosticsCollectionInitialization by inject<DiagnosticsCollectionInitializationPort>()
        diagnosticsCollectionInitialization.initialize(
            diagnosticsIdGetting.getId(),
            diagnosticsConsentGetting.getConsent(),
        )

        val mobileKeysAdapter by inject<MobileKeysAdapter>()
        // The discovery settings are renamed on the way in: orphaningDelay becomes scanTimeout,
        // and orphanCleanupInterval becomes scanCleanupInterval. config.id and config.version fill
        // the first two constructor arguments by position.
        mobileKeysAdapter.initialize(
            MobileKeysConfiguration(
                config.id,
                config.version,
                discoveryConfiguration =
                    DiscoveryConfiguration(
                        scanTimeout = sdkConfiguration.lockingDeviceDiscoveryConfiguration.orphaningDelay,
                        scanCleanupInterval = sdkConfiguration.lockingDeviceDiscoveryConfiguration.orphanCleanupInterval
                    )
                )
            )

        val initializeScope by inject<CoroutineScope>()
        val sdkStartupActionsService by inject<ISDKStartupActionsService>()
        // The startup actions are launched and not awaited, so they may still be running after
        // initialize has returned and isInitialized is true. An exception thrown inside them does
        // not reach this caller.
        initializeScope.launch {
            sdkStartupActionsService.invokeSDKStartupActions()
        }

        val multitenancyMigrationService by inject<IMultitenancyMigrationService>()
        // runBlocking blocks the calling thread until the migration finishes, which is why the
        // method declares InterruptedException. Passing the scope's coroutine context runs the
        // migration with that scope's context elements, including its dispatcher.
        runBlocking(initializeScope.coroutineContext) {
            multitenancyMigrationService.migrate()
        }

        // Reached only if every step above returned normally. An exception from any of them
        // propagates to the caller and leaves the SDK uninitialized.
        isInitialized = true
    }

    /**
     * Suspends the caller until initializeSdk finishes. The work itself runs on
     * coroutineDispatcher, whatever context the caller uses.
     */
    override suspend fun initializeAsync(applicationContext: Context, sdkConfiguration: SdkConfiguration): SdkInit.Result = initializeSdk(applicationContext, sdkConfiguration)

    /**
     * Intended for callers that cannot suspend. The future completes with the SdkInit.Result, or
     * completes exceptionally if initializeSdk throws, because the kotlinx future builder
     * completes the returned CompletableFuture rather than throwing to the caller. Cancelling the
     * future cancels the coroutine. A scope is requested from MobileSdkCoroutineScopeFactory on
     * every call.
     */
    override fun initializeWithFuture(applicationContext: Context, sdkConfiguration: SdkConfiguration): CompletableFuture<SdkInit.Result> {
        return MobileSdkCoroutineScopeFactory
            .createCoroutineScope(coroutineDispatcher)
            .future {
                initializeSdk(applicationContext, sdkConfiguration)
            }
    }

    /**
     * Same pattern as activateOperatingDevice; the fallback result is a Failure with a fixed
     * message.
     */
    override fun keepConnectionAlive(connectedLockingDevice: ConnectedLockingDevice, callback: Consumer<LockingDeviceKeepAlive.Result>) {
        assertInitialized()
        val keepConnectionAlive: LockingDeviceKeepAlive by inject()
        val keepConnectionAliveScope: CoroutineScope by inject()
        keepConnectionAliveScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceKeepAlive.Result.Failure("Keep alive internal failure"))
            },
            block = {
                keepConnectionAlive.keepConnectionAlive(connectedLockingDevice, callback)
            }
        )
    }

    /**
     * events and onEvent are forwarded unchanged. No onError lambda is supplied, so this method
     * hands onEvent nothing if listening fails.
     */
    override fun listenToLockingDeviceEvents(events: List<Class<out LockingDeviceEvent>>, onEvent: Consumer<LockingDeviceEvent>) {
        assertInitialized()
        val listenToLockingDeviceEvents: LockingDeviceEventListening by inject()
        val listenToLockingDeviceEventsScope: CoroutineScope by inject()
        listenToLockingDeviceEventsScope.launchWithErrorHandler {
            listenToLockingDeviceEvents.listenToLockingDeviceEvents(events, onEvent)
        }
    }


    /**
     * lock and unlock share the same shape, and each one resolves its own use case and scope on
     * every call.
     */
    override fun lock(operableConnectedLockingDevice: OperableLockingDevice, callback: Consumer<LockingDeviceLocking.Result>) {
        assertInitialized()
        val lock: LockingDeviceLocking by inject()
        val lockScope: CoroutineScope by inject()
        lockScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceLocking.Result.Failure("Locking internal failure"))
            },
            block = {
                lock.lock(operableConnectedLockingDevice, callback)
            }
        )
    }

    /**
     * The fallback Failure carries an empty list alongside its message.
     */
    override fun refreshAccesses(callback: Consumer<AccessRefreshing.Result>) {
        assertInitialized()
        val refreshAccesses: AccessRefreshing by inject()
        val refreshAccessesScope: CoroutineScope by inject()
        refreshAccessesScope.launchWithErrorHandler(
            onError = {
                callback.accept(AccessRefreshing.Result.Failure(listOf(), "Internal access refreshing failure"))
            },
            block = {
                refreshAccesses.refreshAccesses(callback)
            }
        )
    }

    /**
     * Like listenToLockingDeviceEvents, this passes only a block, so callback receives no fallback
     * list from this method.
     */
    override fun refreshOperatingDeviceActivations(callback: Consumer<List<OperatingDeviceActivation>>) {
        assertInitialized()
        val refreshOperatingDeviceActivations: OperatingDeviceActivationRefreshing by inject()
        val refreshOperatingDeviceActivationsScope: CoroutineScope by inject()
        refreshOperatingDeviceActivationsScope.launchWithErrorHandler {
            refreshOperatingDeviceActivations.refreshOperatingDeviceActivations(callback)
        }
    }

    /**
     * The fallback is SavingFailed with a generic message.
     */
    override fun saveOfflineKey(offlineKeyPayload: OfflineKeyPayload, callback: Consumer<OfflineKeySaving.Result>) {
        assertInitialized()
        val saveOfflineKey: OfflineKeySaving by inject()
        val saveOfflineKeyScope: CoroutineScope by inject()
        saveOfflineKeyScope.launchWithErrorHandler(
            onError = { callback.accept(OfflineKeySaving.Result.SavingFailed("Unknown Error")) },
            block = {
                saveOfflineKey.saveOfflineKey(offlineKeyPayload, callback)
            }
        )
    }

    /**
     * Runs synchronously on the caller's thread and returns nothing.
     */
    override fun setDiagnosticsConsent(consent: Boolean) {
        assertInitialized()
        val setDiagnosticsConsent: DiagnosticsConsentSetting by inject()
        setDiagnosticsConsent.setDiagnosticsConsent(consent)
    }

    /**
     * Runs synchronously and returns the start result directly. The notification and both
     * consumers are passed to the use case unchanged.
     */
    override fun startLockingDeviceDiscovery(
        notification: Notification,
        onDiscovered: Consumer<DiscoveredLockingDevice>,
        onDisappeared: Consumer<LockingDeviceMacAddress>
    ): LockingDeviceDiscoveryStarting.Result {
        assertInitialized()
        val startLockingDeviceDiscovery: LockingDeviceDiscoveryStarting by inject()
        return startLockingDeviceDiscovery.startLockingDeviceDiscovery(notification, onDiscovered, onDisappeared)
    }

    /**
     * The only operation that skips assertInitialized. Resolving the use case still needs a
     * started Koin container.
     */
    override fun stopLockDiscovery() {
        val stopLockDiscovery: LockDiscoveryStopping by inject()
        stopLockDiscovery.stopLockDiscovery()
    }

    /**
     * Mirrors lock, with its own use case and failure message.
     */
    override fun unlock(operableConnectedLockingDevice: OperableLockingDevice, callback: Consumer<LockingDeviceUnlocking.Result>) {
        assertInitialized()
        val unlock: LockingDeviceUnlocking by inject()
        val unlockScope: CoroutineScope by inject()
        unlockScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceUnlocking.Result.Failure("Unlocking internal failure"))
            },
            block = {
                unlock.unlock(operableConnectedLockingDevice, callback)
            }
        )
    }

    /**
     * Same pattern as activateOperatingDevice; the fallback result is a Failure with a fixed
     * message.
     */
    override fun updateLockingDeviceFirmware(
        connectedLockingDevice: ConnectedLockingDeviceWithAccess,
        callback: Consumer<LockingDeviceFirmwareUpdating.Result>
    ) {
        assertInitialized()
        val updateLockingDeviceFirmware: LockingDeviceFirmwareUpdating by inject()
        val updateLockingDeviceFirmwareScope: CoroutineScope by inject()
        updateLockingDeviceFirmwareScope.launchWithErrorHandler(
            onError = {
                callback.accept(LockingDeviceFirmwareUpdating.Result.Failure("Firmware updating internal failure"))
            },
            block = {
                updateLockingDeviceFirmware.updateLockingDeviceFirmware(connectedLockingDevice, callback)
            }
        )
    }

    // Koin's worker factory goes first, then the factories supplied in the SDK configuration.
    @Deprecated(
        message = "WorkManager should not be initialized explicitly in SDK",
        level = DeprecationLevel.WARNING
    )
    @Suppress("DEPRECATION")
    @OptIn(KoinInternalApi::class)
    private fun KoinApplication.createWorkManagerFactory(workManagerConfiguration: WorkManagerConfiguration) {
        // DelegatingWorkerFactory asks its factories in the order they were added and uses the
        // first worker returned, so workers known to Koin take precedence over the configured
        // factories.
        val scopedWorkerFactory = DelegatingWorkerFactory()

        val koinWorkerFactory = KoinWorkerFactory()
        scopedWorkerFactory.addFactory(koinWorkerFactory)

        // An empty workManagerFactories list leaves the Koin factory as the only delegate.
        for (workerFactory in workManagerConfiguration.workManagerFactories) {
            scopedWorkerFactory.addFactory(workerFactory)
        }

        // Only the worker factory is set; every other WorkManager option keeps the builder's
        // default.
        val config =
            Configuration
                .Builder()
                .setWorkerFactory(scopedWorkerFactory)
                .build()

        // Reads the application Context from Koin's root scope rather than taking a parameter, so
        // it depends on androidContext having run earlier in the same startKoin block.
        WorkManager.initialize(
            koin.scopeRegistry.rootScope.get<Context>(),
            config
        )
    }


    /**
     * The suspending initialization behind initializeAsync and initializeWithFuture. Unlike
     * initialize, it returns Failure instead of throwing when already initialized, skips
     * WorkManager setup, and calls each step directly, in order, on coroutineDispatcher.
     * Exceptions from any step are not caught, so they propagate to the caller, or complete the
     * future exceptionally, and leave isInitialized false.
     */
    private suspend fun initializeSdk(applicationContext: Context, sdkConfiguration: SdkConfiguration): SdkInit.Result =
        withContext(coroutineDispatcher) {
            // The result is a normal Failure value here, so a repeated call does not throw.
            if (isInitialized) {
                return@withContext SdkInit.Result.Failure("SDK is already initialized")
            }
            // startKoin is skipped if an earlier attempt already started Koin and threw after this
            // point, because isInitialized was never set.
            if (!isKoinStarted) startKoin {
                androidContext(applicationContext)
                modules(
                    mobileKeysModule,
                    deviceModule,
                    backendModule,
                    databaseModule,
                    thingRpcModule,
                    serviceModule,
                    useCaseModule,
                    coroutineModule,
                    workerModule,
                    *additionalModules
                )
            }
            // Set only after startKoin returns. If startKoin throws, the flag stays false, and the
            // next attempt tries to start Koin again.
            isKoinStarted = true

            val diagnosticsIdGetting by inject<DiagnosticsIdGettingPort>()
            val diagnosticsConsentGetting by inject<DiagnosticsConsentGettingPort>()
            val diagnosticsCollectionInitialization by inject<DiagnosticsCollectionInitializationPort>()
            diagnosticsCollectionInitialization.initialize(
                diagnosticsIdGetting.getId(),
                diagnosticsConsentGetting.getConsent(),
            )

            // The configuration is built exactly as in initialize, with the same renaming of the
            // discovery settings.
            val mobileKeysAdapter by inject<MobileKeysAdapter>()
            val mobileKeysConfig =
                MobileKeysConfiguration(
                    config.id,
                    config.version,
                    discoveryConfiguration =
                        DiscoveryConfiguration(
                            scanTimeout = sdkConfiguration.lockingDeviceDiscoveryConfiguration.orphaningDelay,
                            scanCleanupInterval = sdkConfiguration.lockingDeviceDiscoveryConfiguration.orphanCleanupInterval
                        )
                )
            // Calls initializeAsync in place of the initialize used by the blocking path.
            mobileKeysAdapter.initializeAsync(mobileKeysConfig)

            val sdkStartupActionsService by inject<ISDKStartupActionsService>()
            // Called directly rather than launched, so the call returns before the migration
            // begins and before Success is returned.
            sdkStartupActionsService.invokeSDKStartupActions()

            val multitenancyMigrationService by inject<IMultitenancyMigrationService>()
            multitenancyMigrationService.migrate()

            // Set only after migrate returns. From here on, assertInitialized lets calls through
            // and both initialization paths refuse to run.
            isInitialized = true

            return@withContext SdkInit.Result.Success
        }

    /**
     * Guards every public operation except the three initialization methods and stopLockDiscovery.
     * It throws instead of returning a result, even for the callback-based methods, so the caller
     * gets the exception synchronously before any coroutine starts.
     */
    private fun assertInitialized() = when (isInitialized) {
        true -> Unit
        false -> throw MobileSdkInitializationException("SDK is not initialized")
    }
}
