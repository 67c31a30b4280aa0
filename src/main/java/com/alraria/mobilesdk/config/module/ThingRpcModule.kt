/*
 * Declares the Koin dependency graph that backs the SDK's lock-facing ports with ThingRpc
 * adapters. Each single definition builds one instance lazily, the first time it is requested from
 * the container, and then returns that same instance, so all consumers share adapter state.
 * Constructor arguments come from get(), which Koin resolves by parameter type at creation time,
 * so the order of definitions inside the block does not matter. The module is internal and only
 * takes effect once it is loaded into a Koin application together with modules that provide any
 * needed types not declared here.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.adapter.thingrpc.AuditLogCollectingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.CertificateRekeyingCheckingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.FirmwareEnableTransferAdapter
import com.alraria.mobilesdk.adapter.thingrpc.InstalledCertificateFetchingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockAuditLogDeletingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockCertificateInjectingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockCertificateSerialNumberFetchingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockClaimingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockCsrSigningAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockInfoFetchingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockKeepAliveAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockLockingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockLoginAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockLoginWithSpecificPermissionAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockSessionAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockStateChangeListeningAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockTimeFetchingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockTimeSavingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.LockUnlockingAdapter
import com.alraria.mobilesdk.adapter.thingrpc.SignedChainGeneratorAdapter
import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetPermissionsConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.ThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.InstalledCertificateFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockClaimingPort
import com.alraria.mobilesdk.core.port.spi.LockInfoFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockKeepAlivePort
import com.alraria.mobilesdk.core.port.spi.LockLockingPort
import com.alraria.mobilesdk.core.port.spi.LockLoginPort
import com.alraria.mobilesdk.core.port.spi.LockLoginWithSpecificPermissionPort
import com.alraria.mobilesdk.core.port.spi.LockSessionClosingPort
import com.alraria.mobilesdk.core.port.spi.LockSessionClosingSynchronouslyPort
import com.alraria.mobilesdk.core.port.spi.LockSessionPort
import com.alraria.mobilesdk.core.port.spi.LockSessionsClosingPort
import com.alraria.mobilesdk.core.port.spi.LockStateChangeListeningPort
import com.alraria.mobilesdk.core.port.spi.LockTimeFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockTimeSavingPort
import com.alraria.mobilesdk.core.port.spi.LockUnlockingPort
import com.alraria.mobilesdk.core.port.spi.SignedChainGeneratorPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogCollectingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.LockAuditLogDeletingPort
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareEnableTransferPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CertificateRekeyingCheckingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateInjectingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateSerialNumberFetchingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCsrSigningPort
import com.assaabloy.aadcp.sdk.thingrpc.ThingRpc

import org.koin.dsl.binds
import org.koin.dsl.module

internal val thingRpcModule = module {
    // Registered under its own class with no arguments. Every get() in this container that needs a
    // SessionContext receives this one instance, so whatever it holds is shared rather than kept
    // per adapter.
    single { SessionContext() }
    // The type parameter registers the adapter only as LockUnlockingPort, so looking up
    // LockUnlockingAdapter by its class would fail. The same holds for every single<Port>
    // definition below, unlike the session adapter, which is reachable by its own class and by the
    // four bound port types.
    single<LockUnlockingPort> { LockUnlockingAdapter(get(), get()) }
    single<LockLockingPort> { LockLockingAdapter(get(), get()) }
    single<InstalledCertificateFetchingPort> { InstalledCertificateFetchingAdapter(get(), get()) }
    // Unlike most of its neighbours, this adapter's constructor takes a single resolved
    // dependency.
    single<LockClaimingPort> { LockClaimingAdapter(get()) }
    // One session adapter instance serves all session-related ports
    single { LockSessionAdapter(get(), get(), ThingRpc) } binds arrayOf(
        LockSessionPort::class,
        LockSessionsClosingPort::class,
        LockSessionClosingPort::class,
        LockSessionClosingSynchronouslyPort::class
    )
    // If a type requested by get() has no definition in the loaded modules, Koin throws when this
    // port is first resolved, not when the module is declared or loaded.
    single<LockLoginPort> { LockLoginAdapter(get(), get()) }
    single<LockStateChangeListeningPort> { LockStateChangeListeningAdapter(get(), get()) }
    single<LockInfoFetchingPort> { LockInfoFetchingAdapter(get(), get()) }
    single<LockTimeFetchingPort> { LockTimeFetchingAdapter(get(), get()) }
    single<LockTimeSavingPort> { LockTimeSavingAdapter(get(), get()) }
    single<LockKeepAlivePort> { LockKeepAliveAdapter(get(), get()) }
    single<AuditLogCollectingPort> { AuditLogCollectingAdapter(get(), get()) }
    single<LockAuditLogDeletingPort> { LockAuditLogDeletingAdapter(get(), get()) }
    single<FirmwareEnableTransferPort> { FirmwareEnableTransferAdapter(get(), get()) }
    single<LockCsrSigningPort> { LockCsrSigningAdapter(get(), get()) }
    single<LockCertificateInjectingPort> { LockCertificateInjectingAdapter(get(), get()) }
    single<CertificateRekeyingCheckingPort> { CertificateRekeyingCheckingAdapter(get(), get()) }
    // Bound to the interface, so every adapter asking for IThingRpcConversationHandler shares this
    // one handler. Swapping the implementation only requires changing this line.
    single<IThingRpcConversationHandler> { ThingRpcConversationHandler() }
    single<LockCertificateSerialNumberFetchingPort> {
        LockCertificateSerialNumberFetchingAdapter(
            get(),
            get()
        )
    }
    single<SignedChainGeneratorPort> { SignedChainGeneratorAdapter(get()) }
    // Registered by concrete class with no arguments, so a get() for GetPermissionsConversation
    // always yields this shared instance.
    single { GetPermissionsConversation() }
    // This is a separate definition from LockLoginPort, so the two login ports are backed by
    // different adapter objects even when their resolved dependencies are the same singletons.
    single<LockLoginWithSpecificPermissionPort> {
        LockLoginWithSpecificPermissionAdapter(
            get(),
            get()
        )
    }
}
