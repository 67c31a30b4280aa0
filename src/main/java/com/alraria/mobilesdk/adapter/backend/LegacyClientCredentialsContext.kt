/*
 * Abstraction over a store of legacy client credentials plus a deactivation flag.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.ClientCredentials

interface LegacyClientCredentialsContext {
    fun clear()

    fun exists(): Boolean
    fun get(): ClientCredentials

    fun setDeactivated(isDeactivated: Boolean)
}
