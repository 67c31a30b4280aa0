/*
 * Builds two int lookup tables at class load that turn ordinals into small case numbers for use in
 * switch statements. errorCodeMap is sized from EnumOrdinals.values(9) and gets fixed entries for
 * indices 0 to 6. The second table is sized to LivenessBackendErrorCode and gives nine named
 * constants the numbers 1 to 9 in the order assigned. Any slot not written stays 0.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;

public abstract class LivenessErrorCodeMap {
    /**
     * The assignments below write indices 0 through 6, so EnumOrdinals.values(9) must have at
     * least seven entries; otherwise ArrayIndexOutOfBoundsException, which these catches do not
     * handle, makes class initialization fail.
     */
    public static final int[] errorCodeMap = new int[EnumOrdinals.values(9).length];
    /**
     * Indexed by LivenessBackendErrorCode ordinal; the listed constants get 1 to 9 and any other
     * constant stays 0.
     */
    public static final int[] $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode;

    static {
        try {
            // Index 0 gets 1, indices 2 to 6 each get their own index as value, and index 1 is
            // filled last with 7.
            errorCodeMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[2] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            errorCodeMap[3] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            errorCodeMap[4] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            errorCodeMap[5] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            errorCodeMap[6] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            errorCodeMap[1] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        // Sized from the enum at runtime, so the assignment order fixes the numbers: NO_LICENSE is
        // 1, NOT_INITIALIZED is 2, and TIMEOUT_LIVENESS_TRANSACTION is 9.
        $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode = new int[LivenessBackendErrorCode.values().length];
        try {
            // Each entry has its own try, so a constant absent from the runtime enum throws
            // NoSuchFieldError that skips only that entry and leaves the rest filled.
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.NO_LICENSE.ordinal()] = 1;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.NOT_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.COMMAND_IS_NOT_SUPPORTED.ordinal()] = 3;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.PARAMS_READ_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.FAILED_LIVENESS_TRANSACTION.ordinal()] = 5;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.ABORTED_LIVENESS_TRANSACTION.ordinal()] = 6;
        } catch (NoSuchFieldError unused13) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.BLOCKED_REQUEST.ordinal()] = 7;
        } catch (NoSuchFieldError unused14) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.CORRUPTED_REQUEST.ordinal()] = 8;
        } catch (NoSuchFieldError unused15) {
        }
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.TIMEOUT_LIVENESS_TRANSACTION.ordinal()] = 9;
        } catch (NoSuchFieldError unused16) {
        }
    }
}
