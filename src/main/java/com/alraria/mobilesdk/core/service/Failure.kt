/*
 * Failure result of resolving an invitation, carrying the reason it failed.
 */
package com.alraria.mobilesdk.core.service

data class Failure(
    val reason: InvitationResolvingResultFailureReason,
) : InvitationResolvingResult
