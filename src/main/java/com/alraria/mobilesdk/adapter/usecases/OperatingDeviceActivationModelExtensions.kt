/*
 * Converts a domain activation model into the public activation type. The system id is reduced to
 * its raw id, the status becomes a string, and the invitation code, if present, is rewrapped in
 * the public type.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.model.activation.InvitationCode
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceActivation
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus

internal fun OperatingDeviceActivationModel.toExternalModel() =
    OperatingDeviceActivation(
        systemId = systemId.id,
        systemName = systemName,
        environmentUrl = environmentUrl,
        status = when (status) {
            // Only ACTIVE maps to "ACTIVE". Every other status value is reported as "PENDING".
            OperatingDeviceActivationStatus.ACTIVE -> "ACTIVE"
            else -> "PENDING"
        },
        invitationCode = invitationCode?.let { InvitationCode(it.value) }
    )
