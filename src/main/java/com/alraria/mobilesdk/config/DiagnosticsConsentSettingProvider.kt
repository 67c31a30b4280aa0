/*
 * Looks up the DiagnosticsConsentSetting in Koin each time it is invoked, so callers can pass it
 * around as a plain function and defer the lookup.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.DiagnosticsConsentSetting
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class DiagnosticsConsentSettingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> DiagnosticsConsentSetting {
    /**
     * A component that has its own Koin scope resolves from that scope; any other component uses
     * the scope from RootScopeAccess, with the same qualifier and parameter factory.
     */
    override fun invoke(): DiagnosticsConsentSetting = if (component is KoinScopeComponent) {
        component.scope.get(DiagnosticsConsentSetting::class, qualifier, parameters)
    } else {
        RootScopeAccess.rootScopeOf(component).get(DiagnosticsConsentSetting::class, qualifier, parameters)
    }
}
