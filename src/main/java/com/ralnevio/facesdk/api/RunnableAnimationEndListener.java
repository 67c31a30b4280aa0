/*
 * Animator listener that runs the given Runnable each time the animation it is attached to ends.
 */
package com.ralnevio.facesdk.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RunnableAnimationEndListener extends AnimatorListenerAdapter {
    public final Runnable endAction;

    public RunnableAnimationEndListener(Runnable endAction) {
        super();
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        endAction.run();
    }
}
