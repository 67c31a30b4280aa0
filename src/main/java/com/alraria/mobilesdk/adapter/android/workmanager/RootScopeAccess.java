/*
 * Looks up the root Koin scope of a component's Koin instance through its scope registry.
 */
package com.alraria.mobilesdk.adapter.android.workmanager;

import org.koin.core.component.KoinComponent;
import org.koin.core.scope.Scope;

public abstract class RootScopeAccess {

    public static Scope rootScopeOf(KoinComponent koinComponent) {
        return koinComponent.getKoin().getScopeRegistry().getRootScope();
    }
}
