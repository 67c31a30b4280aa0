/*
 * Carries a resolved InvitationModel as the successful InvitationResolvingResult, with equality,
 * hash and string form all taken from that model alone.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.InvitationModel

class Success(
    val invitationModel: InvitationModel,
) : InvitationResolvingResult {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Success) return false
        return invitationModel == other.invitationModel
    }

    override fun hashCode(): Int = invitationModel.hashCode()

    override fun toString(): String = "Success(invitationModel=$invitationModel)"
}
