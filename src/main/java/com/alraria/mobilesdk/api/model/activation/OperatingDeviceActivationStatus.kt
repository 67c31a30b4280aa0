/*
 * Status strings an activation can carry, pending or active.
 */
package com.alraria.mobilesdk.api.model.activation

object OperatingDeviceActivationStatus {
    const val PENDING = "PENDING"
    const val ACTIVE = "ACTIVE"
}
