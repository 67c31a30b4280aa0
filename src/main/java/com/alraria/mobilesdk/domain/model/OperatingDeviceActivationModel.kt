/*
 * Immutable activation record for a device in a system; invitationCode may be null.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import java.net.URL

data class OperatingDeviceActivationModel(
    val id: OperatingDeviceActivationId,
    val systemId: SystemId,
    val systemName: String,
    val invitationCode: InvitationCodeModel?,
    val environmentUrl: URL,
    val endpointId: EndpointId,
    val status: OperatingDeviceActivationStatus
) {
    /**
     * The empty companion gives a receiver for companion-extension factories.
     */
    companion object
}
