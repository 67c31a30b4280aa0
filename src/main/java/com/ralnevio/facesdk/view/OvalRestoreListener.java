/*
 * Chains the second half of the FaceAreaView oval animation. The first pass runs with
 * animateToTarget true and moves from startRect to targetRect; when it ends, this listener starts
 * the reverse pass with animateToTarget false. The listener on that second pass then reports
 * completion through the callback, so the callback fires once per two-pass animation.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

public final class OvalRestoreListener extends AnimatorListenerAdapter {
    public final FaceAreaView faceAreaView;
    public final boolean animateToTarget;
    public final RectF targetRect;
    public final RectF startRect;
    public final ParameterTypeResolving callback;

    public OvalRestoreListener(FaceAreaView faceAreaView, boolean animateToTarget, RectF targetRect, RectF startRect, ParameterTypeResolving callback) {
        this.faceAreaView = faceAreaView;
        this.animateToTarget = animateToTarget;
        this.targetRect = targetRect;
        this.startRect = startRect;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (animateToTarget) {
            // Animate back from the target oval to the starting one
            faceAreaView.animateOval(targetRect, startRect, false, callback);
            return;
        } else {
            callback.onAnimationEnd(animator);
            return;
        }
    }
}
