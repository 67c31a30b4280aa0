/*
 * Lists the three activation states of an operating device.
 */
package com.alraria.mobilesdk.domain.model.operatingdeviceactivation

enum class OperatingDeviceActivationStatus {
    ACTIVE,
    PENDING,
    TERMINATED
}
