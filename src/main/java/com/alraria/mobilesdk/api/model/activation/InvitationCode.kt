/*
 * Wraps an invitation code string, rejects blank values and can generate random codes.
 */
package com.alraria.mobilesdk.api.model.activation

data class InvitationCode(val value: String) : OperatingDeviceInvitation {
    init {
        // Empty or whitespace-only input makes require throw IllegalArgumentException.
        require(value.isNotBlank()) { "Invitation code should not be empty" }
    }

    companion object {
        /**
         * Builds four groups of four random uppercase letters joined by hyphens, for example
         * ABCD-EFGH-IJKL-MNOP.
         */
        fun random() = InvitationCode((1..4).joinToString("-") { (1..4).joinToString("") { ('A'..'Z').random().toString() } })
    }
}
