/*
 * Registers the Mobile Keys SDK and the adapters built on it in Koin. Every definition is a
 * single, so each port interface bound to one adapter reaches that same instance. For example,
 * LockScanningPort and StopScanningPort resolve to one LockScanningAdapter. Each get() argument is
 * resolved by type on first use, so its type needs a matching definition in some loaded module.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.adapter.mobilekeys.ClientCertificateFetchingAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.ConnectionCallbackContext
import com.alraria.mobilesdk.adapter.mobilekeys.LockConnectingAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.LockConnectionTrigger
import com.alraria.mobilesdk.adapter.mobilekeys.LockScanningAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.MobileKeysAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.SeosEndpointAdapter
import com.alraria.mobilesdk.adapter.mobilekeys.firmware.BluetoothCallback
import com.alraria.mobilesdk.adapter.mobilekeys.firmware.BluetoothHandoverAdapter
import com.alraria.mobilesdk.core.port.spi.AdvertisingLocksObservingPort
import com.alraria.mobilesdk.core.port.spi.CachedScannedLockClearingPort
import com.alraria.mobilesdk.core.port.spi.ClientCertificateFetchingPort
import com.alraria.mobilesdk.core.port.spi.ClientCertificateStatusRefreshingPort
import com.alraria.mobilesdk.core.port.spi.CloseGattOnHandoverSettingPort
import com.alraria.mobilesdk.core.port.spi.GattClearingPort
import com.alraria.mobilesdk.core.port.spi.LockConnectingPort
import com.alraria.mobilesdk.core.port.spi.LockScanningPort
import com.alraria.mobilesdk.core.port.spi.ReceiverUnregistrationPort
import com.alraria.mobilesdk.core.port.spi.StopScanningPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointDeactivationPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointIdGettingPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointSetupPort
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * The Mobile Keys SDK objects and the adapters built on them. Scanning and connecting share one
 * callback context and one trigger, so a reader found by the scan is the one the trigger opens.
 */
internal val mobileKeysModule = module {
    // Koin calls getInstance once and caches the result. The two definitions below both derive
    // their objects from this instance.
    single<MobileKeysApi> { MobileKeysApi.getInstance() }
    single<MobileKeys> { get<MobileKeysApi>().getMobileKeys() }
    single<ReaderConnectionController> { get<MobileKeysApi>().getReaderConnectionController() }
    // These three singletons are shared by every adapter that asks for their type through get().
    single { BluetoothCallback() }
    single { ConnectionCallbackContext() }
    single { LockConnectionTrigger() }
    // Both GATT ports resolve to this one adapter, so clearing and handover settings act on the
    // same instance.
    single { BluetoothHandoverAdapter(get(), get()) } binds arrayOf(GattClearingPort::class, CloseGattOnHandoverSettingPort::class)
    // Not bound to any port, so it can only be resolved by its concrete class.
    single { MobileKeysAdapter(androidContext(), get(), get(), get(), get()) }
    single {
        // The visibility callback is built here with the application context, not resolved from
        // Koin, so no other definition shares it.
        LockScanningAdapter(get(), get(), ReaderVisibilityCallback(androidContext()), get())
    } binds arrayOf(LockScanningPort::class, StopScanningPort::class, AdvertisingLocksObservingPort::class, CachedScannedLockClearingPort::class)
    single {
        // Named arguments keep this call correct even if the constructor's parameter order
        // changes.
        LockConnectingAdapter(applicationContext = androidContext(), callbackContext = get(), connectionTrigger = get(), callbackScope = get())
    } binds arrayOf(LockConnectingPort::class, ReceiverUnregistrationPort::class)
    // The setup, id-getting and deactivation ports all reach one endpoint adapter, so the endpoint
    // state is held in one place.
    single { SeosEndpointAdapter(get()) } binds arrayOf(TsmEndpointSetupPort::class, TsmEndpointIdGettingPort::class, TsmEndpointDeactivationPort::class)
    single { ClientCertificateFetchingAdapter(get()) } binds arrayOf(ClientCertificateFetchingPort::class, ClientCertificateStatusRefreshingPort::class)
}
