/*
 * Ends the hint animation started by FaceAreaView.animateToMessage. It stops the pulse so another
 * hint may start and hides the hint view. It then forwards the end event to the caller's callback,
 * which must not be null.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralnevio.facesdk.ActivityCallbackHolder;

public final class HoldAnimationListener extends AnimatorListenerAdapter {
    public final FaceAreaView faceAreaView;
    public final ActivityCallbackHolder endCallback;

    public HoldAnimationListener(FaceAreaView faceAreaView, ActivityCallbackHolder callback) {
        this.faceAreaView = faceAreaView;
        this.endCallback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        faceAreaView.stopPulse();
        faceAreaView.holdView.setVisibility(View.GONE);
        endCallback.onAnimationEnd(animation);
    }
}
