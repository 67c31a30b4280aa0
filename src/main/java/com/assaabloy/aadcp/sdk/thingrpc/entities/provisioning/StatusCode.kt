package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

import com.fasterxml.jackson.annotation.JsonCreator
import kotlin.jvm.JvmStatic

/**
 * A sealed class representing status codes returned by different conversations as enum values.
 *
 * @property Success 0. Indicates that the requested action was successfully completed
 * @property ErrorNotImplemented 1. Returned when performing an action not implemented by the device
 * @property ErrorWrongParameters 2. Returned when being presented with parameters that the device is not able to perform action on
 * @property ErrorGeneric 3. Unspecified error condition
 * @property ErrorNonexistingSlotId 4. Attempting to access non-existing (not assigned) slot ID
 * @property ErrorCsrAlreadySigned 32. Attempting to generate CSR on an already reserved slot ID
 * @property ErrorCertAlreadyPlaced 48. Attempting to place a certificate on an already reserved slot ID
 * @property ErrorCertValidationFailed 49. Certificate validation failed
 * @property ErrorNonexistingParentId 16. Requested public attestation of a non-existing parent key slot ID
 * @property ErrorNonexistingTokenSignSlot 17. Requested public attestation of a non-existing slot ID to be signed
 * @property ErrorWrongNonceSize 18. Wrong size of a nonce
 */
sealed class StatusCode(open val statusCode: Int) {

    /**
     * Indicates that the requested action was successfully completed
     */
    object Success: StatusCode(0)

    /**
     * Returned when performing an action not implemented by the device
     */
    object ErrorNotImplemented: StatusCode(1)

    /**
     * Returned when being presented with parameters that the device is
     * not able to perform action on
     */
    object ErrorWrongParameters: StatusCode(2)

    /**
     * Unspecified error condition
     */
    object ErrorGeneric: StatusCode(3)

    /**
     * Attempting to access non-existing (not assigned) slot ID
     */
    object ErrorNonexistingSlotId: StatusCode(4)

    /**
     * Attempting to generate CSR on an already reserved slot ID
     */
    object ErrorCsrAlreadySigned: StatusCode(32)

    /**
     * Attempting to place a certificate on an already reserved slot ID
     */
    object ErrorCertAlreadyPlaced: StatusCode(48)

    /**
     * Certificate validation failed
     */
    object ErrorCertValidationFailed: StatusCode(49)

    /**
     * Requested public attestation of a non-existing parent key slot ID
     */
    object ErrorNonexistingParentId: StatusCode(16)

    /**
     * Requested public attestation of a non-existing slot ID to be signed
     */
    object ErrorNonexistingTokenSignSlot: StatusCode(17)

    /**
     * Wrong size of a nonce
     */
    object ErrorWrongNonceSize: StatusCode(18)

    /**
     * Unknown [statusCode]
     *
     * @property statusCode Unknown status code as provided from the service
     */
    data class Unknown(override val statusCode: Int): StatusCode(statusCode)

    companion object {
        /**
         * Creator method, effectively a factory. To be used internally to convert [statusCode] int to a member
         * of this enum class.
         *
         * @param value Enum value received from a service
         */
        @JsonCreator
        @JvmStatic
        private fun creator(value: Int): StatusCode {
            // The codes are not contiguous (0–4, 16–18, 32, 48–49), so each one is mapped
            // explicitly. Any other int, such as 5 or -1, becomes Unknown(value), so decoding
            // never fails on a code this client does not know. A new object must also be added
            // here, or its code will decode as Unknown(code) and will not equal that object.
            return when (value) {
                0 -> Success
                1 -> ErrorNotImplemented
                2 -> ErrorWrongParameters
                3 -> ErrorGeneric
                4 -> ErrorNonexistingSlotId
                32 -> ErrorCsrAlreadySigned
                48 -> ErrorCertAlreadyPlaced
                49 -> ErrorCertValidationFailed
                16 -> ErrorNonexistingParentId
                17 -> ErrorNonexistingTokenSignSlot
                18 -> ErrorWrongNonceSize
                else -> Unknown(
                    value
                )
            }
        }
    }
}
