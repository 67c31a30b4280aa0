/*
 * Builds the Koin module that wires the SDK's core services. Each definition registers one
 * singleton, usually under an interface, and builds it from ports, repositories and other services
 * taken from the same container. Most definitions are lazy and are created on the first lookup of
 * their type, while those marked createdAtStart are created when the container starts. Services
 * depend on one another through get(), so a single lookup can build a chain of singletons, such as
 * the offline-key login service pulling in the lock event monitor. One SdkEventBus instance backs
 * both domain event types, so DomainEventBus and the registry handed to the deactivation handler
 * are the same object.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.CachedScannedLockClearingPort
import com.alraria.mobilesdk.core.port.spi.DatabaseClearingPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlClearingPort
import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.LockLoginPort
import com.alraria.mobilesdk.core.port.spi.PlatformApiAccessTokenClearingPort
import com.alraria.mobilesdk.core.port.spi.SignedChainGeneratorPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogSendingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceFetchingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceReplacingPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialClearingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateInjectingPort
import com.alraria.mobilesdk.core.service.AccessRefreshingService
import com.alraria.mobilesdk.core.service.ClientActivationService
import com.alraria.mobilesdk.core.service.DiagnosticsReInitializationService
import com.alraria.mobilesdk.core.service.DiscoveredLockingDeviceModelFactory
import com.alraria.mobilesdk.core.service.IAccessRefreshingService
import com.alraria.mobilesdk.core.service.IDiagnosticsReInitializationService
import com.alraria.mobilesdk.core.service.ILockConnectingFacade
import com.alraria.mobilesdk.core.service.ILockConnectingService
import com.alraria.mobilesdk.core.service.ILockOperationAuthorizationService
import com.alraria.mobilesdk.core.service.ILockScanningService
import com.alraria.mobilesdk.core.service.ILockSecureConnectionService
import com.alraria.mobilesdk.core.service.ILockTimeUpdatingService
import com.alraria.mobilesdk.core.service.IMultitenancyMigrationService
import com.alraria.mobilesdk.core.service.IPlatformHttpClientFactory
import com.alraria.mobilesdk.core.service.ISystemRefreshingService
import com.alraria.mobilesdk.core.service.InvitationResolvingService
import com.alraria.mobilesdk.core.service.LockConnectingFacade
import com.alraria.mobilesdk.core.service.LockConnectingService
import com.alraria.mobilesdk.core.service.LockOperationAuthorizationService
import com.alraria.mobilesdk.core.service.LockRegistrationSendingService
import com.alraria.mobilesdk.core.service.LockScanningService
import com.alraria.mobilesdk.core.service.LockSecureConnectionService
import com.alraria.mobilesdk.core.service.LockTimeUpdatingService
import com.alraria.mobilesdk.core.service.MultitenancyMigrationService
import com.alraria.mobilesdk.core.service.PlatformHttpClientFactory
import com.alraria.mobilesdk.core.service.SdkEventBus
import com.alraria.mobilesdk.core.service.SystemRefreshingService
import com.alraria.mobilesdk.core.service.accessfetching.AccessFetchingFacade
import com.alraria.mobilesdk.core.service.accessfetching.IAccessFetchingFacade
import com.alraria.mobilesdk.core.service.activation.HandlePlatformOperatingDeviceDeactivationService
import com.alraria.mobilesdk.core.service.activation.IManualOperatingDeviceDeactivatingService
import com.alraria.mobilesdk.core.service.activation.IOperatingDeviceActivationCheckingService
import com.alraria.mobilesdk.core.service.activation.IOperatingDeviceActivationProcessFacade
import com.alraria.mobilesdk.core.service.activation.IOperatingDeviceActivationRefreshingService
import com.alraria.mobilesdk.core.service.activation.ManualOperatingDeviceDeactivationService
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationCheckingService
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationProcessFacade
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationProcessInitiatorService
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationProcessRefreshingService
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationRefreshingService
import com.alraria.mobilesdk.core.service.activation.SystemDataCleanupService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogCollectingService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogDeletingService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogSendingService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogSequenceNumberRefreshingService
import com.alraria.mobilesdk.core.service.firmware.FirmwareCheckService
import com.alraria.mobilesdk.core.service.firmware.FirmwareDownloadService
import com.alraria.mobilesdk.core.service.firmware.FirmwareUpdateService
import com.alraria.mobilesdk.core.service.firmware.IFirmwareCheckService
import com.alraria.mobilesdk.core.service.firmware.IFirmwareDownloadService
import com.alraria.mobilesdk.core.service.firmware.IFirmwareUpdateService
import com.alraria.mobilesdk.core.service.initialization.ISDKStartupActionsService
import com.alraria.mobilesdk.core.service.initialization.SDKStartupActionsService
import com.alraria.mobilesdk.core.service.lockcertificate.CertificateInstallingService
import com.alraria.mobilesdk.core.service.lockcertificate.CertificateIssuingService
import com.alraria.mobilesdk.core.service.lockcertificate.CertificatePollingService
import com.alraria.mobilesdk.core.service.lockcertificate.CertificateRefreshingService
import com.alraria.mobilesdk.core.service.lockcertificate.ICertificateInstallingService
import com.alraria.mobilesdk.core.service.lockcertificate.ICertificateIssuingService
import com.alraria.mobilesdk.core.service.lockcertificate.ICertificatePollingService
import com.alraria.mobilesdk.core.service.lockcertificate.ICertificateRefreshingService
import com.alraria.mobilesdk.core.service.lockcertificate.ILockCertificateRekeyingService
import com.alraria.mobilesdk.core.service.lockcertificate.LockCertificateRekeyingService
import com.alraria.mobilesdk.core.service.locking.ILockingDeviceLockingService
import com.alraria.mobilesdk.core.service.locking.LockingDeviceLockingService
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.ILockingDeviceClaimingFacade
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceClaimingFacade
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceClaimingService
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceRegisteringService
import com.alraria.mobilesdk.core.service.lockingdevicedisconnecting.ILockingDeviceDisconnectingFacade
import com.alraria.mobilesdk.core.service.lockingdevicedisconnecting.LockingDeviceDisconnectingFacade
import com.alraria.mobilesdk.core.service.lockingdevicediscovery.ILockingDeviceScanningService
import com.alraria.mobilesdk.core.service.lockingdevicediscovery.LockingDeviceScanningService
import com.alraria.mobilesdk.core.service.locklogin.ILockEventMonitoringService
import com.alraria.mobilesdk.core.service.locklogin.ILockLoginService
import com.alraria.mobilesdk.core.service.locklogin.ILockLoginWithAccessesService
import com.alraria.mobilesdk.core.service.locklogin.ILockLoginWithOfflineKeysService
import com.alraria.mobilesdk.core.service.locklogin.LockEventMonitoringService
import com.alraria.mobilesdk.core.service.locklogin.LockLoginService
import com.alraria.mobilesdk.core.service.locklogin.LockLoginWithAccessesService
import com.alraria.mobilesdk.core.service.locklogin.LockLoginWithOfflineKeysService
import com.alraria.mobilesdk.core.service.offlinekey.IFetchOfflineKeysService
import com.alraria.mobilesdk.core.service.offlinekey.ISaveOfflineKeyService
import com.alraria.mobilesdk.core.service.offlinekey.OfflineKeyService
import com.alraria.mobilesdk.core.service.operating.ILockingDeviceOperatingService
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperatingService
import com.alraria.mobilesdk.core.service.permissions.BluetoothPermissionCheckingService
import com.alraria.mobilesdk.core.service.permissions.IBluetoothPermissionCheckingService
import com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching.IUnclaimedLockingDeviceFetchingService
import com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching.UnclaimedLockingDeviceFetchingService
import com.alraria.mobilesdk.core.service.unlocking.ILockingDeviceUnlockingService
import com.alraria.mobilesdk.core.service.unlocking.LockingDeviceUnlockingService
import com.alraria.mobilesdk.domain.port.DomainEventBus
import com.alraria.mobilesdk.domain.port.DomainEventHandlerRegistry
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.AuditLogRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import java.net.URL

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Returns a new Koin module on each call. The lambda only records definitions, so no service is
 * built until the module is loaded and a type is looked up, or until the container starts for the
 * createdAtStart entries. Every get() resolves by the expected parameter type and throws at
 * resolution time if the running container has no matching definition.
 */
internal fun getServiceModule() = module {
    // Registered under its interface, so the offline-key login below receives this same instance
    // through get<ILockEventMonitoringService>() rather than a new one.
    single<ILockEventMonitoringService> {
        LockEventMonitoringService(
            get(),
            get()
        )
    }

    // Dependencies are fetched by explicit type into named values, then passed in constructor
    // order, which differs from fetch order: the monitoring service is fetched fourth but passed
    // second.
    single<ILockLoginWithOfflineKeysService> {
        val lockLoginPort = get<LockLoginPort>()
        val signedChainGeneratorPort = get<SignedChainGeneratorPort>()
        val systemRepository = get<SystemRepository>()
        val lockEventMonitoringService = get<ILockEventMonitoringService>()
        LockLoginWithOfflineKeysService(
            lockLoginPort,
            lockEventMonitoringService,
            signedChainGeneratorPort,
            systemRepository
        )
    }

    // Each positional get() infers its type from the constructor parameter at that position. The
    // constructor's parameter order can therefore change without edits here, as long as every
    // parameter type has a definition.
    single<ILockLoginWithAccessesService> {
        LockLoginWithAccessesService(get(), get(), get())
    }

    single<ILockTimeUpdatingService> {
        LockTimeUpdatingService(get(), get(), get(), get())
    }

    single<ILockLoginService> {
        LockLoginService(get(), get(), get(), get())
    }

    // Seven dependencies, the most of any certificate service in this module. A missing definition
    // for any of them surfaces only when the issuing service is first requested, not when the
    // module loads.
    single<ICertificateIssuingService> {
        CertificateIssuingService(get(), get(), get(), get(), get(), get(), get())
    }

    single<ICertificatePollingService> {
        CertificatePollingService(get(), get(), get(), get())
    }

    // Named lookups again. The event-sending port is fetched last but passed fourth, ahead of the
    // cached-scan clearing port.
    single<ICertificateInstallingService> {
        val lockLoginPort = get<LockLoginPort>()
        val lockCertificateInjectingPort = get<LockCertificateInjectingPort>()
        val lockingDeviceCertificateRepository = get<LockingDeviceCertificateRepository>()
        val cachedScannedLockClearingPort = get<CachedScannedLockClearingPort>()
        val eventSendingPort = get<EventSendingPort>()
        CertificateInstallingService(
            lockLoginPort,
            lockCertificateInjectingPort,
            lockingDeviceCertificateRepository,
            eventSendingPort,
            cachedScannedLockClearingPort
        )
    }

    single<ILockCertificateRekeyingService> {
        LockCertificateRekeyingService(get(), get(), get(), get())
    }

    // Registered under the concrete class, not an interface, so consumers must ask for
    // AuditLogSendingService itself. The access repository is passed before the event-sending port
    // even though it is fetched after it.
    single<AuditLogSendingService> {
        val auditLogRepository = get<AuditLogRepository>()
        val auditLogSendingPort = get<AuditLogSendingPort>()
        val eventSendingPort = get<EventSendingPort>()
        val accessRepository = get<AccessRepository>()
        AuditLogSendingService(
            auditLogRepository,
            auditLogSendingPort,
            accessRepository,
            eventSendingPort
        )
    }

    // Without a type argument the definition is keyed by the lambda's result type,
    // AuditLogDeletingService.
    single {
        AuditLogDeletingService(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Takes a CoroutineScope from the container, so a CoroutineScope definition must exist when
    // this service is first built. The listening port is passed first even though it is fetched
    // third.
    single {
        val sequenceFetchingPort = get<SequenceFetchingPort>()
        val sequenceReplacingPort = get<SequenceReplacingPort>()
        val eventListeningPort = get<EventListeningPort>()
        val operatingDeviceActivationRepository = get<OperatingDeviceActivationRepository>()
        val coroutineScope = get<CoroutineScope>()
        AuditLogSequenceNumberRefreshingService(
            eventListeningPort,
            sequenceFetchingPort,
            sequenceReplacingPort,
            operatingDeviceActivationRepository,
            coroutineScope
        )
    }

    // Keyed by the concrete class given as the type argument, with both constructor arguments
    // resolved by type.
    single<LockRegistrationSendingService> {
        LockRegistrationSendingService(
            get(),
            get()
        )
    }

    single {
        AuditLogCollectingService(
            get(),
            get(),
            get(),
            get()
        )
    }

    // Three dependencies resolved by type. Lookups must use ILockSecureConnectionService, since
    // the concrete class has no key of its own.
    single<ILockSecureConnectionService> {
        LockSecureConnectionService(
            get(),
            get(),
            get()
        )
    }

    single<ILockScanningService> {
        LockScanningService(
            get()
        )
    }

    single<ICertificateRefreshingService> {
        CertificateRefreshingService(
            get(),
            get(),
            get(),
            get()
        )
    }

    single<ISystemRefreshingService> {
        SystemRefreshingService(
            get(),
            get(),
            get()
        )
    }

    // binds adds both interfaces as extra keys for one instance. Saving and fetching offline keys
    // therefore go through the same object and share any state it keeps.
    single {
        OfflineKeyService(get(), get())
    } binds arrayOf(ISaveOfflineKeyService::class, IFetchOfflineKeysService::class)

    // singleOf takes the constructor reference and resolves every constructor parameter with
    // get(), so a new constructor parameter is picked up automatically if its type has a
    // definition. bind adds the interface as a second key for the same instance.
    singleOf(::DiagnosticsReInitializationService) bind IDiagnosticsReInitializationService::class

    single<IFirmwareCheckService> {
        FirmwareCheckService(
            get(),
            get()
        )
    }

    singleOf(::FirmwareDownloadService) bind IFirmwareDownloadService::class

    // Bound to ILockConnectingService only. A lookup of the concrete LockConnectingService class
    // finds no definition from this entry.
    single<ILockConnectingService> {
        LockConnectingService(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    single<IBluetoothPermissionCheckingService> {
        BluetoothPermissionCheckingService(get())
    }

    // Six dependencies resolved by type. Like the other interface-typed entries, it is built
    // lazily the first time ILockConnectingFacade is requested.
    single<ILockConnectingFacade> {
        LockConnectingFacade(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    singleOf(::MultitenancyMigrationService) bind IMultitenancyMigrationService::class

    singleOf(::OperatingDeviceActivationRefreshingService) bind IOperatingDeviceActivationRefreshingService::class

    single<IAccessRefreshingService> {
        AccessRefreshingService(get(), get(), get(), get())
    }

    // Keyed by the concrete ClientActivationService rather than an interface.
    single<ClientActivationService>{
        ClientActivationService(get(), get())
    }

    single<IManualOperatingDeviceDeactivatingService> {
        ManualOperatingDeviceDeactivationService(get(),get(),get(),get(),get(),get(),get(),get(),get(),get(), get())
    }
    // One SdkEventBus is registered under its own class and both domain interfaces. Publishing
    // through DomainEventBus and registering handlers through DomainEventHandlerRegistry therefore
    // act on the same object; splitting these keys into separate definitions would give each key
    // its own bus.
    single< SdkEventBus >{
        SdkEventBus(get())
    } binds arrayOf(DomainEventBus::class, DomainEventHandlerRegistry::class)

    // Registered under its concrete class only; the deactivation handler below looks it up by that
    // class.
    singleOf(::SystemDataCleanupService)

    // Each singleOf line from here builds its class from the constructor by type. Where bind is
    // present, it also exposes that instance under the given interface.
    singleOf(::LockingDeviceLockingService) bind ILockingDeviceLockingService::class

    singleOf(::LockingDeviceUnlockingService) bind ILockingDeviceUnlockingService::class

    singleOf(::LockingDeviceClaimingFacade)

    singleOf(::LockingDeviceClaimingService)

    singleOf(::LockingDeviceRegisteringService)
    
    // Kept under its concrete class, so any dependent must declare this exact class as its
    // parameter type to receive it.
    singleOf(::DiscoveredLockingDeviceModelFactory)
    
    singleOf(::LockingDeviceScanningService) bind ILockingDeviceScanningService::class
    
    singleOf(::AccessFetchingFacade) bind IAccessFetchingFacade::class
    
    singleOf(::LockingDeviceDisconnectingFacade) bind ILockingDeviceDisconnectingFacade::class
    
    singleOf(::LockingDeviceClaimingFacade) bind ILockingDeviceClaimingFacade::class
    
    singleOf(::UnclaimedLockingDeviceFetchingService) bind IUnclaimedLockingDeviceFetchingService::class
    
    singleOf(::ManualOperatingDeviceDeactivationService) bind IManualOperatingDeviceDeactivatingService::class

    // Created when the container starts rather than on first lookup, so its constructor runs and
    // receives the shared registry even if no code ever asks for this type. Its seven
    // collaborators are fetched by name, and the legacy credential port is passed ahead of the
    // environment URL port.
    single(createdAtStart = true) {
        val domainEventHandlerRegistry = get<DomainEventHandlerRegistry>()
        val operatingDeviceActivationRepository = get<OperatingDeviceActivationRepository>()
        val systemDataCleanupService = get<SystemDataCleanupService>()
        val environmentUrlClearingPort = get<EnvironmentUrlClearingPort>()
        val legacyClientCredentialClearingPort = get<LegacyClientCredentialClearingPort>()
        val platformApiAccessTokenClearingPort = get<PlatformApiAccessTokenClearingPort>()
        val databaseClearingPort = get<DatabaseClearingPort>()
        HandlePlatformOperatingDeviceDeactivationService(
            domainEventHandlerRegistry,
            operatingDeviceActivationRepository,
            systemDataCleanupService,
            legacyClientCredentialClearingPort,
            environmentUrlClearingPort,
            platformApiAccessTokenClearingPort,
            databaseClearingPort
        )
    }

    // Seven dependencies resolved by type, built lazily on the first lookup of
    // ISDKStartupActionsService.
    single<ISDKStartupActionsService> {
        SDKStartupActionsService(get(), get(), get(), get(), get(), get(), get())
    }

    // createdAtStart makes Koin build this collector when the container starts instead of waiting
    // for a lookup.
    single(createdAtStart = true) {
        AuditLogCollectingService(
            get(),
            get(),
            get(),
            get()
        )
    }

    // Also built at container start, with its five dependencies resolved by type.
    single(createdAtStart = true) {
        AuditLogDeletingService(get(), get(), get(), get(), get())
    }

    singleOf(::OperatingDeviceActivationCheckingService) bind IOperatingDeviceActivationCheckingService::class

    // Keyed by the concrete class. The initiator and refreshing services in this group are
    // registered by class, while the facade that follows is registered by interface.
    single<OperatingDeviceActivationProcessInitiatorService> {
        OperatingDeviceActivationProcessInitiatorService(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    single<OperatingDeviceActivationProcessRefreshingService> {
        OperatingDeviceActivationProcessRefreshingService(
            get(),
            get(),
            get()
        )
    }

    // Five dependencies resolved by type. Callers reach the activation process through
    // IOperatingDeviceActivationProcessFacade.
    single <IOperatingDeviceActivationProcessFacade> {
        OperatingDeviceActivationProcessFacade(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // One OkHttpClient with builder defaults is shared by every service that asks for the type, so
    // they share its connection pool and dispatcher.
    single { OkHttpClient.Builder().build() }

    // Registering KotlinModule lets Jackson build Kotlin classes through their primary
    // constructors, honouring default and nullable parameters. The mapper is shared as a single
    // instance.
    single { ObjectMapper().registerModule(KotlinModule.Builder().build()) }

    // The property is read once, when this singleton is first created, so setting it later has no
    // effect on the built service. A value that is not a valid URL makes the URL constructor throw
    // MalformedURLException during that creation.
    single {
        // The system property points the resolver at another host, such as a local stand-in.
        val url = URL(System.getProperty("com.alraria.mobilesdk.invitationUrl", "https://invitation.example"))
        // The first and last arguments are resolved by their parameter types; only the base URL is
        // supplied directly.
        InvitationResolvingService(get(), url, get())
    }

    singleOf(::LockingDeviceOperatingService) bind ILockingDeviceOperatingService::class

    // The factory is built from its constructor by type and handed out under
    // IPlatformHttpClientFactory as one shared instance.
    singleOf(::PlatformHttpClientFactory) bind IPlatformHttpClientFactory::class

    singleOf(::FirmwareUpdateService) bind IFirmwareUpdateService::class

    // Built lazily like the other singleOf entries, and resolved under
    // ILockOperationAuthorizationService.
    singleOf(::LockOperationAuthorizationService) bind ILockOperationAuthorizationService::class
}
