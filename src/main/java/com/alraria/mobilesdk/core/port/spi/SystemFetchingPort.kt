package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel

/**
 * systemId is nullable. Per the contract, call this before certificates are refreshed.
 */
fun interface SystemFetchingPort {
    /**
     * Obtains a list of systems that are associated with current les2so.
     * Should be called before certificates are refreshed
     */
    fun fetchSystems(systemId: SystemId): List<SystemModel>
}
