/*
 * Resolves the MobileKeysAdapter from Koin on every invoke, checking first whether the component
 * carries its own scope.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.adapter.mobilekeys.MobileKeysAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class MobileKeysAdapterProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * A missing definition makes Koin's get throw rather than return null, even though invoke is
     * typed Any?.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<MobileKeysAdapter>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<MobileKeysAdapter>(qualifier, function)
    }
}
