/*
 * Platform activation failure, a PlatformActivationResult subclass that holds the reason.
 */
package com.alraria.mobilesdk.domain.model

data class PlatformActivationFailure(
    val reason: PlatformActivationFailureReason
) : PlatformActivationResult()
