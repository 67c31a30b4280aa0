/*
 * Builds the Koin dependency module that connects the SDK's core port and repository interfaces to
 * their Android, backend and persistence adapters. Each definition is a singleton, so every
 * consumer asking for a port or repository gets the same adapter instance. When one adapter is
 * bound to several interfaces, all of those interfaces resolve to that one object and share its
 * state. Constructor arguments are resolved by type from the same Koin container when each
 * singleton is first created.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.adapter.android.AuditLogUploadingAdapter
import com.alraria.mobilesdk.adapter.android.BluetoothPermissionCheckingAdapter
import com.alraria.mobilesdk.adapter.android.CsrUploadingAdapter
import com.alraria.mobilesdk.adapter.android.DatadogAdapter
import com.alraria.mobilesdk.adapter.android.DiagnosticsAdapter
import com.alraria.mobilesdk.adapter.android.EventAdapter
import com.alraria.mobilesdk.adapter.android.LockRegistrationSendingAdapter
import com.alraria.mobilesdk.adapter.android.NetworkConnectivityAdapter
import com.alraria.mobilesdk.adapter.android.OfflineKeyCleaningAdapter
import com.alraria.mobilesdk.adapter.android.workmanager.LockSystemInfoResolver
import com.alraria.mobilesdk.adapter.backend.LegacyClientCredentialAdapter
import com.alraria.mobilesdk.adapter.persistence.AccessPersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.AuditLogPersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.CsrPersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.DatabaseClearingAdapter
import com.alraria.mobilesdk.adapter.persistence.FirmwarePersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.LockCertificatePersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.LockRegistrationPersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.OfflineKeyPersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.OperatingDeviceActivationPersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.SequencePersistenceAdapter
import com.alraria.mobilesdk.adapter.persistence.SystemPersistenceAdapter
import com.alraria.mobilesdk.core.port.spi.BluetoothPermissionCheckingPort
import com.alraria.mobilesdk.core.port.spi.DatabaseClearingPort
import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogUploadingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceReplacingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceRetrievalPort
import com.alraria.mobilesdk.core.port.spi.claiming.LockRegistrationSendingPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialClearingPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialGettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsClearingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionAttributeSettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionDisablingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionEnablingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionInitializationPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionReInitializationPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentGettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentSettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsIdGettingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CsrUploadingPort
import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.core.port.spi.offlinekey.OfflineKeyCleaningPort
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.AuditLogRepository
import com.alraria.mobilesdk.domain.repository.CsrRepository
import com.alraria.mobilesdk.domain.repository.FirmwareRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceRegistrationRepository
import com.alraria.mobilesdk.domain.repository.OfflineKeyRepository
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository

import kotlinx.coroutines.CoroutineScope

import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Returns a new module each call; loading it into a Koin application makes its definitions
 * resolvable, and any get() whose type has no loaded definition throws when that singleton is
 * first created.
 */
fun getDeviceModule() = module {
    // Typed as the port only, so injecting the concrete adapter class directly fails; the same
    // pattern applies to the other single<Port> definitions.
    single<BluetoothPermissionCheckingPort> { BluetoothPermissionCheckingAdapter(get()) }
    // singleOf resolves every constructor parameter with get(); binds with a one-element array has
    // the same effect as bind<AccessRepository>().
    singleOf(::AccessPersistenceAdapter).binds(arrayOf(AccessRepository::class))
    singleOf(::AuditLogPersistenceAdapter).bind<AuditLogRepository>()
    singleOf(::SystemPersistenceAdapter).bind<SystemRepository>()
    singleOf(::OfflineKeyPersistenceAdapter).bind<OfflineKeyRepository>()
    // Retrieval and replacement ports resolve to one shared adapter instance, so a consumer of
    // either port reaches the same object.
    singleOf(::SequencePersistenceAdapter).binds(arrayOf(SequenceRetrievalPort::class, SequenceReplacingPort::class))
    singleOf(::LockRegistrationPersistenceAdapter).bind<LockingDeviceRegistrationRepository>()
    singleOf(::FirmwarePersistenceAdapter).bind<FirmwareRepository>()
    singleOf(::LockCertificatePersistenceAdapter).bind<LockingDeviceCertificateRepository>()
    singleOf(::CsrPersistenceAdapter).bind<CsrRepository>()
    single<CsrUploadingPort> { CsrUploadingAdapter(get()) }
    // Registered under its own class with no interface binding, so consumers must request
    // LockSystemInfoResolver itself; its three arguments are resolved by their parameter types.
    single { LockSystemInfoResolver(get(), get(), get()) }
    single<AuditLogUploadingPort> { AuditLogUploadingAdapter(get()) }
    single<OfflineKeyCleaningPort> { OfflineKeyCleaningAdapter(get()) }
    single<LockRegistrationSendingPort> { LockRegistrationSendingAdapter(get()) }
    // One EventAdapter backs both the sending and listening ports, which lets listeners reach what
    // senders emit through a shared object. The scope is requested by explicit type, so resolution
    // fails unless a CoroutineScope definition is loaded in the same container.
    single { EventAdapter(coroutineScope = get<CoroutineScope>()) }.binds(arrayOf(EventListeningPort::class, EventSendingPort::class))
    // Clearing and getting legacy client credentials go through one adapter instance, and the
    // concrete class stays resolvable as the primary type.
    single { LegacyClientCredentialAdapter(get()) }.binds(arrayOf(LegacyClientCredentialClearingPort::class, LegacyClientCredentialGettingPort::class))
    single<DatabaseClearingPort> { DatabaseClearingAdapter(get()) }
    // This adapter covers the diagnostics identifier, consent reading and writing, and clearing,
    // while collection lifecycle calls resolve to the DatadogAdapter below.
    singleOf(::DiagnosticsAdapter).binds(arrayOf(DiagnosticsIdGettingPort::class, DiagnosticsConsentGettingPort::class, DiagnosticsConsentSettingPort::class, DiagnosticsClearingPort::class))
    // All five collection ports (initialize, enable, disable, set attribute, re-initialize) share
    // this single instance, so an enable or disable call acts on the same object that
    // initialization set up.
    single { DatadogAdapter(get()) }.binds(arrayOf(
        DiagnosticsCollectionInitializationPort::class,
        DiagnosticsCollectionEnablingPort::class,
        DiagnosticsCollectionDisablingPort::class,
        DiagnosticsCollectionAttributeSettingPort::class,
        DiagnosticsCollectionReInitializationPort::class,
    ))
    // Bound to the repository interface, with constructor arguments resolved by singleOf.
    singleOf(::OperatingDeviceActivationPersistenceAdapter).bind<OperatingDeviceActivationRepository>()
    // Exposes connectivity checks only through IsConnectedToNetworkPort; the concrete class
    // remains resolvable as the primary type.
    singleOf(::NetworkConnectivityAdapter).binds(arrayOf(IsConnectedToNetworkPort::class))
}
