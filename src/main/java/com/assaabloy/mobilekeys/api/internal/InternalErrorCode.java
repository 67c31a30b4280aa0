/*
 * Each constant carries the public MobileKeysApiErrorCode that apiErrorCode returns. Several
 * internal codes share one public code, so the application cannot tell them apart.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;

/** The SDK's own error codes, each reported to the application as one public code. */
public enum InternalErrorCode {
    INTERNAL_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    /**
     * ApiException assigns this code to a bare cause; it reports as INTERNAL_ERROR, the same as
     * INTERNAL_ERROR itself.
     */
    UNKNOWN_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    /**
     * Failures to encrypt and to decrypt stored data both reach the application as VAULT_CORRUPT.
     */
    DATA_STORAGE_ENCRYPTION_FAILED(MobileKeysApiErrorCode.VAULT_CORRUPT),
    DATA_STORAGE_DECRYPTION_FAILED(MobileKeysApiErrorCode.VAULT_CORRUPT),
    UNKNOWN_INVITATION_CODE(MobileKeysApiErrorCode.INVALID_INVITATION_CODE),
    ENDPOINT_ERROR(MobileKeysApiErrorCode.SERVER_COMMUNICATION_FAILED),
    SERVER_COMMUNICATION_FAILED(MobileKeysApiErrorCode.SERVER_COMMUNICATION_FAILED),
    SDK_BUSY(MobileKeysApiErrorCode.SDK_BUSY),
    ENDPOINT_NOT_SETUP(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP),
    SECURE_ELEMENT_ERROR(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR);

    private final MobileKeysApiErrorCode apiErrorCode;

    InternalErrorCode(MobileKeysApiErrorCode apiErrorCode) {
        this.apiErrorCode = apiErrorCode;
    }

    public MobileKeysApiErrorCode apiErrorCode() {
        return apiErrorCode;
    }
}
