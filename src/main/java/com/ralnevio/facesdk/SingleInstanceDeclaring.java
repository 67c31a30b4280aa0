package com.ralnevio.facesdk;

import android.animation.Animator;

/**
 * Ends the capture screen's wait for an overlay animation, so it handles the next core message.
 */
final class SingleInstanceDeclaring implements ActivityCallbackHolder {
    private final BaseFaceCaptureActivity activity;

    SingleInstanceDeclaring(BaseFaceCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animationPending = false;
    }
}
