/*
 * Contract for activating the device from an invitation, returning an
 * OperatingDeviceActivationResult such as ActivationCompleted, ActivationPending or
 * ActivationFailed.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.domain.model.OperatingDeviceInvitationModel

interface IOperatingDeviceActivationProcessFacade {

    fun activateOperatingDevice(invitation: OperatingDeviceInvitationModel): OperatingDeviceActivationResult
}
