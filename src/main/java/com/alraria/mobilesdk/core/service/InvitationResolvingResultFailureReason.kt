/*
 * Reasons invitation resolution fails: the code was not found, or any other error.
 */
package com.alraria.mobilesdk.core.service

enum class InvitationResolvingResultFailureReason {
    NotFound,
    InternalFailure,
}
