/*
 * Carries only the failure reason when an activation attempt does not succeed.
 */
package com.alraria.mobilesdk.core.service.activation

data class ActivationFailed(val failureReason: OperatingDeviceActivationFailureReason) : OperatingDeviceActivationResult
