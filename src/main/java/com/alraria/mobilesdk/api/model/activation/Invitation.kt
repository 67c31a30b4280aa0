/*
 * Pairs an invitation code with the environment URL it belongs to, as one kind of operating-device
 * invitation.
 */
package com.alraria.mobilesdk.api.model.activation

import java.net.URL

data class Invitation(
    val invitationCode: InvitationCode,
    val environmentUrl: URL,
) : OperatingDeviceInvitation
