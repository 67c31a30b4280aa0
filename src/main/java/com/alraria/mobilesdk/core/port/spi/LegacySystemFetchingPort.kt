/*
 * Fetches a SystemModel using credentials that are not tied to a system.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemModel

interface LegacySystemFetchingPort {
    fun fetchSystemUsingNonSystemAwareCredentials(): SystemModel
}
