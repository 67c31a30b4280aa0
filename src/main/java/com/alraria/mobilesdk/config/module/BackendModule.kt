/*
 * Declares the Koin dependency graph for the SDK's backend layer. It registers the server
 * adapters, the persistence contexts they read settings from, and the firmware update pieces, each
 * as a singleton. Most network adapters take the same ServerContext and HttpClientFactory.
 * HttpClientFactory in turn shares one AccessTokenCache with ApiClientAdapter, so every consumer
 * works against one cache and one server configuration. Koin builds each single lazily on first
 * lookup, so the order of definitions here does not matter. Any type requested with get() must
 * still be defined in some loaded module, or resolution throws.
 */
package com.alraria.mobilesdk.config.module

import android.content.Context

import com.alraria.mobilesdk.adapter.backend.AccessFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.ApiClientAdapter
import com.alraria.mobilesdk.adapter.backend.AuditLogSendingAdapter
import com.alraria.mobilesdk.adapter.backend.CertificateIssuingAdapter
import com.alraria.mobilesdk.adapter.backend.ClientActivationAdapter
import com.alraria.mobilesdk.adapter.backend.ClientActivationStatusFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.ClientCredentialsSharedPreferencesContext
import com.alraria.mobilesdk.adapter.backend.EnvironmentUrlAdapter
import com.alraria.mobilesdk.adapter.backend.FirmwareCheckAdapter
import com.alraria.mobilesdk.adapter.backend.FirmwareDownloadAdapter
import com.alraria.mobilesdk.adapter.backend.LegacyClientCredentialsContext
import com.alraria.mobilesdk.adapter.backend.LockCertificateFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.LockCertificatesFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.LockFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.LockRegistrationAdapter
import com.alraria.mobilesdk.adapter.backend.OperatingDeviceDeactivationAdapter
import com.alraria.mobilesdk.adapter.backend.SequenceFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.ServerContext
import com.alraria.mobilesdk.adapter.backend.ServerSharedPreferencesContext
import com.alraria.mobilesdk.adapter.backend.SignedTimeFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.SystemApiCredentialsPersistenceAdapter
import com.alraria.mobilesdk.adapter.backend.SystemFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.UnclaimedLockingDeviceFetchingAdapter
import com.alraria.mobilesdk.adapter.backend.http.AccessTokenCache
import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.adapter.mobilekeys.firmware.BluetoothHandoverAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.firmware.CRC16
import com.alraria.mobilesdk.adapter.mobilekeys.firmware.FirmwareUpdateAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.firmware.FirmwareUpdateRoutine
import com.alraria.mobilesdk.core.port.spi.AccessFetchingPort
import com.alraria.mobilesdk.core.port.spi.BuildPlatformHttpClientPort
import com.alraria.mobilesdk.core.port.spi.ClientActivationPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlClearingPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlGettingPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlGettingWithoutDefaultUrlPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlSettingPort
import com.alraria.mobilesdk.core.port.spi.LegacySystemFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockRegistrationPort
import com.alraria.mobilesdk.core.port.spi.OperatingDeviceDeactivationPort
import com.alraria.mobilesdk.core.port.spi.PlatformApiAccessTokenClearingPort
import com.alraria.mobilesdk.core.port.spi.SignedTimeFetchingPort
import com.alraria.mobilesdk.core.port.spi.SystemAccessTokenClearingPort
import com.alraria.mobilesdk.core.port.spi.SystemFetchingPort
import com.alraria.mobilesdk.core.port.spi.UnclaimedLockingDeviceFetchingPort
import com.alraria.mobilesdk.core.port.spi.activationstatus.OperatingDeviceActivationStatusFetchingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogSendingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceFetchingPort
import com.alraria.mobilesdk.core.port.spi.firmware.CheckAvailableFirmwarePort
import com.alraria.mobilesdk.core.port.spi.firmware.DownloadLockFirmwarePort
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareUpdatePort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CertificateIssuingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateFetchingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificatesFetchingPort
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository

import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Each call builds a new Module object. The instances it describes are created only when a Koin
 * container that has loaded this module resolves them.
 */
fun getBackendModule() = module {
    // There is one cache per container. HttpClientFactory and ApiClientAdapter both resolve this
    // same instance, so token state held by one is visible to the other.
    single<AccessTokenCache> { AccessTokenCache() }

    // Also exposed as BuildPlatformHttpClientPort, so code asking for the port gets this same
    // factory rather than a second one. This module defines neither domainEventBus nor the Context
    // used further down. Those must come from another module loaded into the same container,
    // otherwise the first lookup of the factory throws.
    single<HttpClientFactory> {
        HttpClientFactory(
            serverContext = get(),
            systemApiCredentialRepository = get<SystemApiCredentialRepository>(),
            clientCredentialsContext = get(),
            accessTokenCache = get(),
            domainEventBus = get()
        )
    } binds arrayOf(BuildPlatformHttpClientPort::class)

    // Registered under two clearing ports as well as its own class, so all three lookups return
    // one adapter holding the shared token cache.
    single<ApiClientAdapter> {
        ApiClientAdapter(
            tokenCache = get()
        )
    } binds arrayOf(
        PlatformApiAccessTokenClearingPort::class,
        SystemAccessTokenClearingPort::class,
        ApiClientAdapter::class
    )

    // One adapter serves all four URL ports. Setting and clearing act on the same object that the
    // getting ports later read from, built on the shared ServerContext.
    single<EnvironmentUrlAdapter> {
        EnvironmentUrlAdapter(
            serverContext = get()
        )
    } binds arrayOf(
        EnvironmentUrlSettingPort::class,
        EnvironmentUrlGettingPort::class,
        EnvironmentUrlClearingPort::class,
        EnvironmentUrlGettingWithoutDefaultUrlPort::class
    )

    // Registered only under the LegacyClientCredentialsContext interface, so
    // get<ClientCredentialsSharedPreferencesContext>() would find no definition. The same holds
    // for the two SharedPreferences-backed definitions below.
    single<LegacyClientCredentialsContext> {
        ClientCredentialsSharedPreferencesContext(
            applicationContext = get<Context>()
        )
    }

    // HttpClientFactory asks for this type explicitly with get<SystemApiCredentialRepository>(),
    // which resolves to this persistence adapter.
    single<SystemApiCredentialRepository> {
        SystemApiCredentialsPersistenceAdapter(
            applicationContext = get<Context>()
        )
    }

    // Backend adapters in this module that ask for serverContext receive this one instance.
    // Swapping the implementation here changes the server settings seen by all of them at once.
    single<ServerContext> {
        ServerSharedPreferencesContext(
            applicationContext = get<Context>()
        )
    }

    // Typed as the port only, so callers must inject ClientActivationPort rather than the adapter
    // class. The same applies to every definition declared with a port type. Definitions declared
    // with the adapter class plus bind resolve under both types.
    single<ClientActivationPort> {
        ClientActivationAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    // Serves both the current and the legacy system-fetching ports with one instance.
    single<SystemFetchingAdapter> {
        SystemFetchingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    } binds arrayOf(SystemFetchingPort::class, LegacySystemFetchingPort::class)

    single<LockRegistrationAdapter> {
        LockRegistrationAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    } bind LockRegistrationPort::class

    single<AccessFetchingPort> {
        AccessFetchingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    single<SignedTimeFetchingPort> {
        SignedTimeFetchingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    single<AuditLogSendingPort> {
        AuditLogSendingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    // Declared by class with a bind, so both SequenceFetchingAdapter and SequenceFetchingPort
    // resolve to the same object.
    single<SequenceFetchingAdapter> {
        SequenceFetchingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    } bind SequenceFetchingPort::class

    single<CheckAvailableFirmwarePort> {
        FirmwareCheckAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    single<DownloadLockFirmwarePort> {
        FirmwareDownloadAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    // bluetoothCallback, callbackContext, eventSending and BluetoothHandoverAdapter have no
    // definition in this module and must be supplied by another loaded module. CRC16 is passed
    // directly as a value instead of through get().
    single<FirmwareUpdateRoutine> {
        FirmwareUpdateRoutine(
            bluetoothHandover = get<BluetoothHandoverAdapter>(),
            bluetoothCallback = get(),
            callbackContext = get(),
            eventSending = get(),
            crc16Check = CRC16
        )
    }

    // Wraps the routine above. Because both are singles, every FirmwareUpdatePort caller drives
    // the same FirmwareUpdateRoutine instance.
    single<FirmwareUpdateAdapter> {
        FirmwareUpdateAdapter(firmwareUpdateRoutine = get<FirmwareUpdateRoutine>())
    } bind FirmwareUpdatePort::class

    // The explicit get<ServerContext>() resolves to the ServerContext single defined above, the
    // same object the other adapters share.
    single<ClientActivationStatusFetchingAdapter> {
        ClientActivationStatusFetchingAdapter(
            serverContext = get<ServerContext>(),
            httpClientFactory = get()
        )
    } bind OperatingDeviceActivationStatusFetchingPort::class

    // The three certificate-related adapters below are separate singles. They share only the
    // server context and the HTTP client factory, not any state of their own.
    single<CertificateIssuingPort> {
        CertificateIssuingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    single<LockCertificateFetchingPort> {
        LockCertificateFetchingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    single<LockCertificatesFetchingPort> {
        LockCertificatesFetchingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    single<LockFetchingPort> {
        LockFetchingAdapter(
            serverContext = get(),
            httpClientFactory = get()
        )
    }

    // Registered under the port type only, so deactivation must be injected as
    // OperatingDeviceDeactivationPort.
    single<OperatingDeviceDeactivationPort> {
        OperatingDeviceDeactivationAdapter(
            serverContext = get<ServerContext>(),
            httpClientFactory = get()
        )
    }

    // Declared by class with a bind, so both UnclaimedLockingDeviceFetchingAdapter and its port
    // can be injected and return one instance.
    single<UnclaimedLockingDeviceFetchingAdapter> {
        UnclaimedLockingDeviceFetchingAdapter(
            serverContext = get<ServerContext>(),
            httpClientFactory = get()
        )
    } bind UnclaimedLockingDeviceFetchingPort::class
}
