/*
 * Registers each use case as a Koin single built from its constructor reference. singleOf resolves
 * every constructor parameter through get(), so adding a parameter to a use case needs a matching
 * definition in a loaded module. The bind calls add the API interface as an extra lookup type
 * under the same instance, so the concrete class and the interface both return one object. None of
 * these definitions has a qualifier. A lookup that passes a non-null qualifier therefore does not
 * match them.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.adapter.usecases.AccessRefreshingUseCase
import com.alraria.mobilesdk.adapter.usecases.DiagnosticsConsentGettingUseCase
import com.alraria.mobilesdk.adapter.usecases.DiagnosticsConsentSettingUseCase
import com.alraria.mobilesdk.adapter.usecases.DiagnosticsIdGettingUseCase
import com.alraria.mobilesdk.adapter.usecases.LockingDeviceClaimingUseCase
import com.alraria.mobilesdk.adapter.usecases.LockingDeviceConnectingUseCase
import com.alraria.mobilesdk.adapter.usecases.LockingDeviceDisconnectingUseCase
import com.alraria.mobilesdk.adapter.usecases.LockingDeviceDiscoveryUseCase
import com.alraria.mobilesdk.adapter.usecases.LockingDeviceKeepAliveUseCase
import com.alraria.mobilesdk.adapter.usecases.LockingDeviceLockingUseCase
import com.alraria.mobilesdk.adapter.usecases.LockingDeviceUnlockingUseCase
import com.alraria.mobilesdk.adapter.usecases.OfflineKeySavingUseCase
import com.alraria.mobilesdk.adapter.usecases.OperatingDeviceActivatingUseCase
import com.alraria.mobilesdk.adapter.usecases.OperatingDeviceActivationCheckingUseCase
import com.alraria.mobilesdk.adapter.usecases.OperatingDeviceActivationRefreshingUseCase
import com.alraria.mobilesdk.adapter.usecases.OperatingDeviceDeactivatingUseCase
import com.alraria.mobilesdk.adapter.usecases.PlatformHttpClientGettingUseCase
import com.alraria.mobilesdk.adapter.usecases.UnclaimedLockingDeviceFetchingUseCase
import com.alraria.mobilesdk.adapter.usecases.eventlistening.LockingDeviceEventListeningUseCase
import com.alraria.mobilesdk.adapter.usecases.firmware.LockingDeviceFirmwareCheckingUseCase
import com.alraria.mobilesdk.adapter.usecases.firmware.LockingDeviceFirmwareDownloadingUseCase
import com.alraria.mobilesdk.adapter.usecases.firmware.LockingDeviceFirmwareUpdatingUseCase
import com.alraria.mobilesdk.adapter.usecases.offlinekeys.OfflineKeyFetchingUseCase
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
import com.alraria.mobilesdk.api.UnclaimedLockingDeviceFetching
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Binds each use case to the public API interface that ApiProvider injects. Discovery is one
 * instance behind both starting and stopping, so stopping reaches the scan that was started.
 */
internal val useCaseModule = module {
    // Registered under both AccessRefreshingUseCase and AccessRefreshing, and both lookups return
    // the same instance.
    singleOf(::AccessRefreshingUseCase) bind AccessRefreshing::class
    singleOf(::DiagnosticsConsentGettingUseCase) bind DiagnosticsConsentGetting::class
    singleOf(::DiagnosticsConsentSettingUseCase) bind DiagnosticsConsentSetting::class
    singleOf(::DiagnosticsIdGettingUseCase) bind DiagnosticsIdGetting::class
    // ApiProviderLookups resolves this interface with the caller's qualifier. A non-null qualifier
    // does not match this unqualified binding, and Koin then throws.
    singleOf(::LockingDeviceClaimingUseCase) bind LockingDeviceClaiming::class
    singleOf(::LockingDeviceConnectingUseCase) bind LockingDeviceConnecting::class
    singleOf(::LockingDeviceDisconnectingUseCase) bind LockingDeviceDisconnecting::class
    // binds takes an array, so both interfaces are added in one call. Starting and stopping
    // therefore reach the same LockingDeviceDiscoveryUseCase.
    singleOf(::LockingDeviceDiscoveryUseCase).binds(arrayOf(LockingDeviceDiscoveryStarting::class, LockDiscoveryStopping::class))
    singleOf(::LockingDeviceKeepAliveUseCase) bind LockingDeviceKeepAlive::class
    singleOf(::LockingDeviceLockingUseCase) bind LockingDeviceLocking::class
    singleOf(::LockingDeviceUnlockingUseCase) bind LockingDeviceUnlocking::class
    singleOf(::OfflineKeySavingUseCase) bind OfflineKeySaving::class
    // The activating interface is resolved the same way as the claiming interface. Its runner
    // reads it only through a Lazy, so a missing binding shows up on first use.
    singleOf(::OperatingDeviceActivatingUseCase) bind OperatingDeviceActivating::class
    singleOf(::OperatingDeviceActivationCheckingUseCase) bind OperatingDeviceActivationChecking::class
    singleOf(::OperatingDeviceActivationRefreshingUseCase) bind OperatingDeviceActivationRefreshing::class
    singleOf(::OperatingDeviceDeactivatingUseCase) bind OperatingDeviceDeactivating::class
    // This is the service getBuildHttpClient returns, looked up by this interface type.
    singleOf(::PlatformHttpClientGettingUseCase) bind PlatformHttpClientGetting::class
    singleOf(::UnclaimedLockingDeviceFetchingUseCase) bind UnclaimedLockingDeviceFetching::class
    singleOf(::LockingDeviceEventListeningUseCase) bind LockingDeviceEventListening::class
    // Firmware checking is one shared instance, so every caller of the firmware check uses the
    // same use case.
    singleOf(::LockingDeviceFirmwareCheckingUseCase) bind LockingDeviceFirmwareChecking::class
    singleOf(::LockingDeviceFirmwareDownloadingUseCase) bind LockingDeviceFirmwareDownloading::class
    singleOf(::LockingDeviceFirmwareUpdatingUseCase) bind LockingDeviceFirmwareUpdating::class
    // Declared with its interface as the main type and no bind. Unlike the entries above, it
    // cannot be resolved by its concrete class OfflineKeyFetchingUseCase.
    single<OfflineKeyFetching> { OfflineKeyFetchingUseCase(get()) }
}
