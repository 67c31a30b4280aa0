package com.ralnevio.facesdk.enums;

/**
 * Screens of the liveness flow the app can skip.
 */
public enum LivenessSkipStep {
    ONBOARDING_STEP,
    SUCCESS_STEP
}
