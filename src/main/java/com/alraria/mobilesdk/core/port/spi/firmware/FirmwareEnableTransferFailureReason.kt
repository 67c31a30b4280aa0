/*
 * Lists why enabling firmware transfer can fail; FirmwareEnableTransferPort.Result.Failure carries
 * one of these values.
 */
package com.alraria.mobilesdk.core.port.spi.firmware

enum class FirmwareEnableTransferFailureReason {
    LowBattery, InternalFailure
}
