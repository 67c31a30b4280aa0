package com.alraria.mobilesdk.core.service.activation

/**
 * Result of an activation flow for an operating device.
 */
sealed interface OperatingDeviceActivationResult
