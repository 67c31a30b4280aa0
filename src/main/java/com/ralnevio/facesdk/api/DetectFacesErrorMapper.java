/*
 * Builds two static lookup tables when the class loads, each turning an enum position into a small
 * case number that a switch can branch on. Each entry is filled in its own try block, so a
 * constant missing at run time leaves only its own slot at 0 and the rest are still set.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.enums.DetectFacesBackendErrorCode;

/**
 * @hide
 */
public abstract class DetectFacesErrorMapper {

    /**
     * Sized to the enum's constant count; slots for codes not listed below stay 0, which matches
     * no case.
     */
    public static final int[] $SwitchMap$com$regula$facesdk$enums$DetectFacesBackendErrorCode = new int[DetectFacesBackendErrorCode.values().length];
    // Switch table indexed by the ordinal of an enum stored as plain ints
    public static final int[] unboxedEnumSwitchMap;

    static {
        try {
            // FR_FACE_NOT_DETECTED gets case 1; case numbers follow the order of this list, not
            // the ordinals.
            $SwitchMap$com$regula$facesdk$enums$DetectFacesBackendErrorCode[DetectFacesBackendErrorCode.FR_FACE_NOT_DETECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$DetectFacesBackendErrorCode[DetectFacesBackendErrorCode.FACER_NO_LICENSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$DetectFacesBackendErrorCode[DetectFacesBackendErrorCode.FACER_IS_NOT_INITIALIZED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$DetectFacesBackendErrorCode[DetectFacesBackendErrorCode.FACER_COMMAND_IS_NOT_SUPPORTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$regula$facesdk$enums$DetectFacesBackendErrorCode[DetectFacesBackendErrorCode.FACER_COMMAND_PARAMS_READ_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Sized by EnumOrdinals.values(9); index 6 is written below, so the array needs at least
        // seven slots.
        unboxedEnumSwitchMap = new int[EnumOrdinals.values(9).length];
        try {
            // Slots are filled out of order, so case numbers do not track indexes: slot 6 gets 5,
            // slot 5 gets 6 and slot 1 gets 7.
            unboxedEnumSwitchMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedEnumSwitchMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedEnumSwitchMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedEnumSwitchMap[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedEnumSwitchMap[6] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedEnumSwitchMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedEnumSwitchMap[1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
