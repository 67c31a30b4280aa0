package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceClaiming
import com.alraria.mobilesdk.api.LockingDeviceConnecting
import com.alraria.mobilesdk.api.LockingDeviceFirmwareChecking
import com.alraria.mobilesdk.api.OperatingDeviceActivating
import com.alraria.mobilesdk.api.PlatformHttpClientGetting
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceInvitation
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedClaimableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Entry points that resolve the SDK's services and coroutine scopes through Koin and run single
 * operations on them. The object keeps no state between calls.
 */
object ApiProviderLookups {

    /**
     * parameters comes before scopeName and has a default, but scopeName has none. A caller that
     * leaves out parameters must therefore pass scopeName by name. The service getters share this
     * order, while the scope getters put scopeName first.
     */
    fun getBuildHttpClient(component: KoinComponent, parameters: (() -> ParametersHolder)? = null, scopeName: Qualifier?): PlatformHttpClientGetting {
        // A new resolver is built and invoked on every call and nothing is cached here. Whether
        // two calls return the same instance depends only on how the definition is registered in
        // Koin.
        return BuildHttpClientInject(component, scopeName, parameters).invoke()
    }

    /**
     * All four scope getters ask Koin for the same type, CoroutineScope. The qualifier is the only
     * thing that tells the activation, connection, claiming and firmware scopes apart. Passing the
     * same qualifier, or null, to two of them resolves the same definition.
     */
    fun getOperatingDeviceActivatingScope(component: KoinComponent, scopeName: Qualifier?, parameters: (() -> ParametersHolder)? = null) : CoroutineScope {
        return ActivateOperatingDeviceScopeInject(component, scopeName, parameters).invoke()
    }

    fun getOperatingDeviceActivating(component: KoinComponent, parameters: (() -> ParametersHolder)? = null, scopeName: Qualifier?): OperatingDeviceActivating {
        return ActivateOperatingDeviceInject(component, scopeName, parameters).invoke()
    }

    fun getLockingDeviceConnectingScope(component: KoinComponent, scopeName: Qualifier?, parameters: (() -> ParametersHolder)? = null): CoroutineScope {
        return ConnectToLockingDeviceScopeInject(component, scopeName, parameters).invoke()
    }

    fun getLockingDeviceConnecting(component: KoinComponent, parameters: (() -> ParametersHolder)? = null, scopeName: Qualifier?): LockingDeviceConnecting {
        return ConnectToLockingDeviceInject(component, scopeName, parameters).invoke()
    }

    fun getLockingDeviceClaimingScope(component: KoinComponent, scopeName: Qualifier?, parameters: (() -> ParametersHolder)? = null): CoroutineScope {
        return ClaimLockingDeviceScopeInject(component, scopeName, parameters).invoke()
    }

    fun getLockingDeviceClaiming(component: KoinComponent, parameters: (() -> ParametersHolder)? = null, scopeName: Qualifier?): LockingDeviceClaiming {
        return ClaimLockingDeviceInject(component, scopeName, parameters).invoke()
    }

    fun getFirmwareCheckingScope(component: KoinComponent, scopeName: Qualifier?, parameters: (() -> ParametersHolder)? = null): CoroutineScope {
        return CheckForAvailableFirmwareUpdateScopeInject(component, scopeName, parameters).invoke()
    }

    fun getLockingDeviceFirmwareChecking(component: KoinComponent, parameters: (() -> ParametersHolder)? = null, scopeName: Qualifier?): LockingDeviceFirmwareChecking {
        return CheckForAvailableFirmwareUpdateInject(component, scopeName, parameters).invoke()
    }

    /**
     * Reading value is what triggers resolution if it has not happened yet. A missing or
     * mismatched Koin definition therefore fails at this call, not where the Lazy was created. The
     * outcome is delivered through callback, not a return value.
     */
    fun runActivateOperatingDevice(invitation: OperatingDeviceInvitation, callback: Consumer<OperatingDeviceActivating.Result>,
                                           operatingDeviceActivatingDelegate: Lazy<OperatingDeviceActivating>) {
        operatingDeviceActivatingDelegate.value.activateOperatingDevice(invitation, callback)
    }

    fun runConnectToLockingDevice(connectableLockingDevice: ConnectableLockingDevice, callback: Consumer<LockingDeviceConnecting.Result>,
                                          lockingDeviceConnectingDelegate: Lazy<LockingDeviceConnecting>) {
        lockingDeviceConnectingDelegate.value.connectToLockingDevice(connectableLockingDevice, callback)
    }

    /**
     * Both device arguments go to claimLockingDevice in the order they are received, followed by
     * callback.
     */
    fun runClaimLockingDevice(claimableConnectedLockingDevice: ConnectedClaimableLockingDevice, unclaimedLockingDevice: UnclaimedLockingDevice,
                      callback: Consumer<LockingDeviceClaiming.Result>, lockingDeviceClaimingDelegate: Lazy<LockingDeviceClaiming>) {
        lockingDeviceClaimingDelegate.value.claimLockingDevice(claimableConnectedLockingDevice, unclaimedLockingDevice, callback)
    }

    fun runCheckForAvailableFirmwareUpdate(connectedLockingDevice : ConnectedLockingDeviceWithAccess, callback: Consumer<LockingDeviceFirmwareChecking.Result>,
                                           lockingDeviceFirmwareCheckingDelegate: Lazy<LockingDeviceFirmwareChecking>) {
        // The device must already be connected with access, as the parameter type requires. This
        // method performs no connection step of its own.
        lockingDeviceFirmwareCheckingDelegate.value.checkForAvailableFirmwareUpdate(connectedLockingDevice, callback)
    }

    // Each resolver looks the dependency up in the component's own scope, or in the root scope otherwise.
    private class BuildHttpClientInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? ) : Function0<PlatformHttpClientGetting> {
        override fun invoke(): PlatformHttpClientGetting {
            // Koin's get throws when no definition matches the type and qualifier, so a wrong
            // scopeName surfaces here as an exception rather than a null. The same qualifier and
            // parameters are used in both branches. A definition registered only in another scope
            // is not found by this branch.
            return when (component) {
                is KoinScopeComponent -> component.scope.get(PlatformHttpClientGetting::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(PlatformHttpClientGetting::class, qualifier, parameters)
            }
        }
    }

    /**
     * This resolves CoroutineScope exactly as the other scope resolvers do. Only the qualifier
     * given by the caller decides which scope comes back.
     */
    private class ActivateOperatingDeviceScopeInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? ) : Function0<CoroutineScope> {
        override fun invoke(): CoroutineScope {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(CoroutineScope::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(CoroutineScope::class, qualifier, parameters)
            }
        }
    }

    private class ActivateOperatingDeviceInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? ) :
        Function0<OperatingDeviceActivating> {
        override fun invoke(): OperatingDeviceActivating {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(OperatingDeviceActivating::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(OperatingDeviceActivating::class, qualifier, parameters)
            }
        }
    }

    private class ConnectToLockingDeviceScopeInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? ) : Function0<CoroutineScope> {
        override fun invoke(): CoroutineScope {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(CoroutineScope::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(CoroutineScope::class, qualifier, parameters)
            }
        }
    }

    private class ConnectToLockingDeviceInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? ) : Function0<LockingDeviceConnecting> {
        override fun invoke(): LockingDeviceConnecting {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(LockingDeviceConnecting::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(LockingDeviceConnecting::class, qualifier, parameters)
            }
        }
    }

    private class ClaimLockingDeviceScopeInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? )  : Function0<CoroutineScope>{
        override fun invoke(): CoroutineScope {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(CoroutineScope::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(CoroutineScope::class, qualifier, parameters)
            }
        }
    }
    private class ClaimLockingDeviceInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? )  : Function0<LockingDeviceClaiming>{
        override fun invoke(): LockingDeviceClaiming {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(LockingDeviceClaiming::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(LockingDeviceClaiming::class, qualifier, parameters)
            }
        }
    }

    private class CheckForAvailableFirmwareUpdateInject(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? )  : Function0<LockingDeviceFirmwareChecking> {
        override fun invoke(): LockingDeviceFirmwareChecking {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(LockingDeviceFirmwareChecking::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(LockingDeviceFirmwareChecking::class, qualifier, parameters)
            }
        }
    }
    /**
     * Same lookup as the other CoroutineScope resolvers. Its qualifier must differ from theirs to
     * get a distinct scope.
     */
    private class CheckForAvailableFirmwareUpdateScopeInject (private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)? ) : Function0<CoroutineScope> {
        override fun invoke(): CoroutineScope {
            return when (component) {
                is KoinScopeComponent -> component.scope.get(CoroutineScope::class, qualifier, parameters)
                else -> RootScopeAccess.rootScopeOf(component).get(CoroutineScope::class, qualifier, parameters)
            }
        }
    }

}
