package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.EndpointId

/**
 * Returns the id persisted by setupTsmEndpoint, so setup has to succeed first.
 */
fun interface TsmEndpointIdGettingPort {
    /**
     * Returns personalized TSM endpoint ID
     */
    fun getPersonalizedEndpointId(): EndpointId?
}
