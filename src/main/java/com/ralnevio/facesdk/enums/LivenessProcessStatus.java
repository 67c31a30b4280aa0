package com.ralnevio.facesdk.enums;

/**
 * Steps of a running liveness check, as notifications report them.
 */
public enum LivenessProcessStatus {
    FAILED,
    FIT_FACE,
    LOW_BRIGHTNESS,
    MOVE_AWAY,
    MOVE_CLOSER,
    NEW_SESSION,
    NEXT_STAGE,
    PREPARING,
    PROCESSING,
    PROGRESS,
    REMOVE_OCCLUSION,
    RETRY,
    SECTOR_CHANGED,
    START,
    SUCCESS,
    TURN_HEAD
}
