/*
 * Fills a table once, when the class loads, that maps each liveness backend error code's ordinal
 * to a case number from 1 to 19, so a switch can branch on the error. Every assignment sits in its
 * own try block that swallows NoSuchFieldError. If a code is absent from the enum at run time,
 * only that slot stays at 0 and every other entry is still written. Numbers are given in the order
 * of the list below, so each listed code has its own distinct case.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;

/**
 * @hide
 */
public abstract class LivenessErrorMapper {

    /**
     * One int per enum constant, all 0 at the start; 0 matches no case, so any code not listed
     * below falls to a switch's default branch.
     */
    public static final int[] $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode = new int[LivenessBackendErrorCode.values().length];

    static {
        try {
            // Case numbers follow this list, not the ordinals: if LOW_QUALITY had ordinal 4, slot
            // 4 would hold 1.
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.LOW_QUALITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.TRACK_BREAK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.CLOSED_EYES_DETECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.HIGH_ASYMMETRY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.FACE_OVER_EMOTIONAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.SUNGLASSES_DETECTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.SMALL_AGE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.HEADDRESS_DETECTED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.MEDICINE_MASK_DETECTED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.OCCLUSION_DETECTED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.FOREHEAD_GLASSES_DETECTED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.MOUTH_OPENED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.ART_MASK_DETECTED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            // NOT_MATCHED gets 14 whatever its ordinal; inserting or moving a line in this block
            // renumbers every later code, changing which case it reaches.
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.NOT_MATCHED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.IMAGES_COUNT_LIMIT_EXCEEDED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.ELECTRONIC_DEVICE_DETECTED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.WRONG_GEO.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.WRONG_OF.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            // WRONG_VIEW takes the last number, 19; a code added to the enum but not listed here
            // stays at 0.
            $SwitchMap$com$regula$facesdk$enums$LivenessBackendErrorCode[LivenessBackendErrorCode.WRONG_VIEW.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
    }
}
