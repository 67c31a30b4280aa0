/*
 * Lists the one-byte result codes the lock uses in replies. The erase step compares reply bytes
 * against SUCCESS and FILE_DOES_NOT_EXIST.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

class Response {
    enum class ResponseCodes(val code: UByte) {
        SUCCESS(0x01u),
        ERROR(0x02u),
        FATAL(0x03u),
        BUSY(0x04u),

        COMMAND_NOT_PERMITTED(0x10u),
        COMMAND_NOT_SUPPORTED(0x11u),
        INVALID_PARAMETERS(0x12u),
        INSUFFICIENT_RESOURCES(0x13u),

        FILE_DOES_NOT_EXIST(0x14u),
        TRANSFER_NOT_INITIATED(0x15u),
        TRANSFER_ALREADY_INITIATED(0x16u),
        TRANSACTION_NOT_INITIATED(0x17u),
        TRANSFER_NOT_ACCEPTED(0x18u);

        fun isFailed(): Boolean {
            // Every code except SUCCESS counts as failed, FILE_DOES_NOT_EXIST included.
            return this != SUCCESS
        }

        override fun toString(): String {
            return name
        }

        companion object {
            fun fromUByte(code: UByte?): ResponseCodes? {
                // Returns null for a null argument or for a byte that matches no entry.
                return entries.firstOrNull { it.code == code }
            }
        }
    }
}
