/*
 * Face-mask overlay whose stop request fades the view in instead of stopping its animation. The
 * three create methods give the parent static and animated drawables from resources.
 * AnimatedVectorDrawableCompat.create can return null, and startAnimation calls the animated
 * drawable without a null check.
 */
package com.ralnevio.facesdk.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ralnevio.facesdk.R;

/**
 * Face mask view that fades in when its animation is stopped
 */
public final class FadingMaskFaceView extends FaceOverlayView {
    /**
     * Kept so a new fade can cancel one still running.
     */
    public ValueAnimator fadeAnimator;

    @Override
    public final Drawable createBaseDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.facesdk_ic_face_android);
    }

    @Override
    public final Drawable createFallbackDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.facesdk_ic_mask_face);
    }

    @Override
    public final AnimatedVectorDrawableCompat createAnimatedDrawable(Context context) {
        return AnimatedVectorDrawableCompat.create(context, R.drawable.facesdk_ic_mask_face_animation);
    }

    public FadingMaskFaceView(Context context) {
        super(context);
    }

    @Override
    public final void stopAnimation() {
        // Stopping does not halt animatedDrawable; it only starts the fade.
        fadeIn();
    }

    @Override
    public final void startAnimation() {
        // animatedDrawable comes from the parent class and must be set before this is called.
        animatedDrawable.start();
    }

    public final void fadeIn() {
        // Cancelling first stops two animators from writing alpha at the same time.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }

        // The animator steps 1 to 30 over 250 ms.
        fadeAnimator = ValueAnimator.ofInt(1, 30);
        fadeAnimator.setDuration(250L);
        fadeAnimator.setInterpolator(new DecelerateInterpolator()); // decelerate ⇢ ease out
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The multiply comes before the integer divide, so step 15 gives 200 * 15 / 30 =
                // 100 with no truncation loss.
                setAlpha(200 * ((int) animation.getAnimatedValue()) / 30);
                invalidate();
            }
        });

        fadeAnimator.addListener(new FadeAnimatorListener());
        fadeAnimator.start();
    }
}
