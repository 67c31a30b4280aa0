/*
 * When the animation it listens to ends, starts the next rotation on the face mesh renderer. The
 * start value, end value and direction are captured at construction and passed unchanged to
 * startRotation.
 */
package com.ralnevio.facesdk.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class VectorAnimationEndListener extends AnimatorListenerAdapter {
    public final FaceMeshRenderer callback;
    public final float fromValue;
    public final float toValue;
    public final boolean isReverse;

    public VectorAnimationEndListener(FaceMeshRenderer callback, float fromValue, float toValue, boolean isReverse) {
        super();
        this.callback = callback;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.isReverse = isReverse;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        callback.startRotation(fromValue, toValue, isReverse);
    }
}
