/*
 * Pairs an invitation code with an environment URL; being a data class, it gets generated equality
 * and copy.
 */
package com.alraria.mobilesdk.domain.model

import java.net.URL

data class InvitationModel(
    val invitationCode: InvitationCodeModel,
    val environmentUrl: URL
): OperatingDeviceInvitationModel {
    companion object
}
