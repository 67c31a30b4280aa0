package com.alraria.mobilesdk.api

/**
 * This class contains all the methods and data structures that are needed to interface with the SDK.
 * The methods are divided into different interfaces, but can be accessed through the same instance of the SDK.
 *
 * Taken from the interfaces:
 * @see SdkInit
 * @see LockDiscoveryStopping
 * @see DiagnosticsConsentGetting
 * @see DiagnosticsConsentSetting
 * @see DiagnosticsIdGetting
 * @see OfflineKeySaving
 * @see OfflineKeyFetching
 * @see LockingDeviceDiscoveryStarting
 * @see LockingDeviceConnecting
 * @see LockingDeviceDisconnecting
 * @see LockingDeviceUnlocking
 * @see LockingDeviceLocking
 * @see AccessRefreshing
 * @see LockingDeviceEventListening
 * @see LockingDeviceKeepAlive
 * @see LockingDeviceFirmwareChecking
 * @see LockingDeviceFirmwareDownloading
 * @see LockingDeviceFirmwareUpdating
 * @see LockingDeviceClaiming
 * @see UnclaimedLockingDeviceFetching
 * @see OperatingDeviceActivationRefreshing
 * @see OperatingDeviceActivationChecking
 * @see OperatingDeviceActivating
 * @see OperatingDeviceDeactivating
 * @see PlatformHttpClientGetting
 */
interface SdkCore :
    SdkInit,
    LockDiscoveryStopping,
    DiagnosticsConsentGetting,
    DiagnosticsConsentSetting,
    DiagnosticsIdGetting,
    OfflineKeySaving,
    OfflineKeyFetching,
    LockingDeviceDiscoveryStarting,
    LockingDeviceConnecting,
    LockingDeviceDisconnecting,
    LockingDeviceUnlocking,
    LockingDeviceLocking,
    AccessRefreshing,
    LockingDeviceEventListening,
    LockingDeviceKeepAlive,
    LockingDeviceFirmwareChecking,
    LockingDeviceFirmwareDownloading,
    LockingDeviceFirmwareUpdating,
    LockingDeviceClaiming,
    UnclaimedLockingDeviceFetching,
    OperatingDeviceActivationRefreshing,
    OperatingDeviceActivationChecking,
    OperatingDeviceActivating,
    OperatingDeviceDeactivating,
    PlatformHttpClientGetting
