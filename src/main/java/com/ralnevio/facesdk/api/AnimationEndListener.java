/*
 * Forwards the end of an Animatable2Compat animation to a FaceOverlayView: once the drawable
 * reports it has finished, the overlay's stopAnimation is called.
 */
package com.ralnevio.facesdk.api;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class AnimationEndListener extends Animatable2Compat.AnimationCallback {

    public final FaceOverlayView overlay;

    public AnimationEndListener(FaceOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        overlay.stopAnimation();
    }
}
