/*
 * Maps a device serial number to one of the type constants by reading the two characters after a
 * leading product code; a serial that is too short, has the wrong prefix or has no matching code
 * yields UNKNOWN.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

object LockingDeviceTypes {
    const val CONTROLLER = "CONTROLLER"
    const val KEY_DEPOSIT = "KEY_DEPOSIT"
    const val PADLOCK = "PADLOCK"
    const val SWING_HANDLE = "SWING_HANDLE"
    const val UNKNOWN = "UNKNOWN"

    /**
     * Needs at least 7 characters and a leading B, then matches the characters at indices 1 and 2,
     * case-sensitively; for example BKB1234 gives KEY_DEPOSIT, BXY1234 gives UNKNOWN, and BPL12
     * gives UNKNOWN because it is too short.
     */
    internal fun fromSerialNumber(serialNumber: String) =
        if (serialNumber.length < MINIMUM_SERIAL_NUMBER_LENGTH || !serialNumber.startsWith(PRODUCT_CODE)) {
            UNKNOWN
        } else {
            // The product type code is the two characters following the product code
            when (serialNumber.subSequence(
                PRODUCT_TYPE_CODE_START_INDEX,
                PRODUCT_TYPE_CODE_END_INDEX + 1
            )) {
                PADLOCK_PRODUCT_TYPE_CODE -> PADLOCK
                KEY_DEPOSIT_PRODUCT_TYPE_CODE -> KEY_DEPOSIT
                // Two codes lead to KEY_DEPOSIT and two to SWING_HANDLE, so a type cannot be
                // mapped back to a single code.
                KEY_DEPOSIT_PRODUCT_REV_B_TYPE_CODE -> KEY_DEPOSIT
                CONTROLLER_PRODUCT_TYPE_CODE -> CONTROLLER
                SWING_HANDLE_PRODUCT_TYPE_CODE -> SWING_HANDLE
                SWING_HANDLE_ONLINE_PRODUCT_TYPE_CODE -> SWING_HANDLE
                else -> UNKNOWN
            }
        }
}

/**
 * This length check also makes the substring read safe, since seven characters exceed the three
 * the code inspects.
 */
private const val MINIMUM_SERIAL_NUMBER_LENGTH = 7

private const val PRODUCT_CODE = "B"
private const val PRODUCT_TYPE_CODE_START_INDEX = 1
private const val PRODUCT_TYPE_CODE_END_INDEX = 2

private const val PADLOCK_PRODUCT_TYPE_CODE = "PL"
private const val KEY_DEPOSIT_PRODUCT_TYPE_CODE = "KD"
private const val KEY_DEPOSIT_PRODUCT_REV_B_TYPE_CODE = "KB"
private const val CONTROLLER_PRODUCT_TYPE_CODE = "CT"
private const val SWING_HANDLE_ONLINE_PRODUCT_TYPE_CODE = "SP"
private const val SWING_HANDLE_PRODUCT_TYPE_CODE = "SH"
