/*
 * Processing stages for a capture.
 */
package com.ralnevio.facesdk.api;

/**
 * Ordinals follow declaration order: Normal 0, Near 1, Injection 2.
 */
public enum ProcessingStage {
    eFL_ProcessingStage_Normal,
    eFL_ProcessingStage_Near,
    eFL_ProcessingStage_Injection,
}
