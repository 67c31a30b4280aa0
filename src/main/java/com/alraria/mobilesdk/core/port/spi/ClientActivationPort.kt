/*
 * Activates a client for an endpoint with an invitation code, returning the platform's activation
 * result.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.PlatformActivationResult

interface ClientActivationPort {
    fun activate(endpointId: EndpointId, invitationCode: String): PlatformActivationResult
}
