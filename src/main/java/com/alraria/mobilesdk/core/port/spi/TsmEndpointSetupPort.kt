package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.InvitationCodeModel

/**
 * The created id is persisted, so this runs once and later reads go through
 * getPersonalizedEndpointId. Failure comes back inside Result.
 */
fun interface TsmEndpointSetupPort {
    /**
     * Will create a personalized tsm endpoint id from an invitation code. It will be
     * stored in shared preferences, so this function needs to be called only once.
     *
     *
     * A valid PersonalizedEndpointId can be seen as a POST param to the Management API /les2so/{own Les2SoId}/credential
     *
     *
     * If endpoint id is successfully created and persisted, getPersonalizedEndpointId()
     * will return this id
     */
    fun setupTsmEndpoint(invitationCode: InvitationCodeModel): Result<EndpointId>
}
