/*
 * Enables firmware transfer on the device with the given MAC address and reports Success, or a
 * Failure that names a reason.
 */
package com.alraria.mobilesdk.core.port.spi.firmware

fun interface FirmwareEnableTransferPort {
    fun enable(macAddress: String): Result

    /**
     * The class is sealed, so a when expression over Success and Failure needs no else branch.
     */
    sealed class Result {
        data object Success : Result()
        data class Failure(val cause: FirmwareEnableTransferFailureReason) : Result()
    }
}
