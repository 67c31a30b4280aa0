/*
 * Supplies the three drawables a face overlay view uses for the brightness hint: an animated
 * vector, a static face base image and a brightness icon fallback. It drives the animated drawable
 * through the inherited animatedDrawable field.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ralnevio.facesdk.R;

/**
 * Face view with animated brightness overlay
 */
public final class BrightnessIndicatorView extends FaceOverlayView {
    public BrightnessIndicatorView(Context context) {
        super(context);
    }

    @Override
    public final AnimatedVectorDrawableCompat createAnimatedDrawable(Context context) {
        // AnimatedVectorDrawableCompat.create returns null when the resource cannot be loaded, so
        // callers must handle a null result.
        return AnimatedVectorDrawableCompat.create(context, R.drawable.facesdk_brightness_animation);
    }

    @Override
    public final Drawable createBaseDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.facesdk_ic_face_android);
    }

    @Override
    public final Drawable createFallbackDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.facesdk_ic_brightness);
    }

    @Override
    public final void stopAnimation() {
        if (animatedDrawable == null)
            return;

        animatedDrawable.start();
    }

    @Override
    public final void startAnimation() {
        // Returns quietly while no animated drawable is set, so it may be called before one
        // exists.
        if (animatedDrawable == null)
            return;

        animatedDrawable.start();
    }
}
