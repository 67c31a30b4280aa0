package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum LivenessSkipStep {
    ONBOARDING_STEP,
    SUCCESS_STEP
}
