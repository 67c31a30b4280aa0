/*
 * Draws a face guide over a frame. While a face rect is known, an animated drawable is stretched
 * to fit it; otherwise a static base drawable fills the frameRect inherited from the parent.
 * Subclasses supply the three drawables and the start and stop animation hooks. updateFaceRect
 * feeds in face positions and restarts the animation for each face. A failure while building the
 * drawables or driving the animation switches on fallbackMode, where a static fallback drawable
 * takes the place of the animated one.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ralnevio.facesdk.FaceSDK;

public abstract class FaceOverlayView extends SectorFrameView {

    public RectF faceRect;
    public final Drawable baseDrawable;
    public final Drawable fallbackDrawable;
    public final AnimatedVectorDrawableCompat animatedDrawable;
    /**
     * Set to true on failure and never cleared in this class.
     */
    public boolean fallbackMode = false;

    /**
     * Exceptions from any factory are caught so the view still gets built. Drawables created
     * before the failure are kept, and the rest stay null.
     */
    public FaceOverlayView(Context context) {
        super(context);
        Drawable base = null;
        AnimatedVectorDrawableCompat animated = null;
        Drawable fallback = null;
        try {
            base = createBaseDrawable();
            animated = createAnimatedDrawable(context);
            fallback = createFallbackDrawable();
        } catch (Exception e) {
            FaceSDK.Instance().LOG.e(e);
            fallbackMode = true;
        }
        baseDrawable = base;
        animatedDrawable = animated;
        fallbackDrawable = fallback;
    }

    public abstract Drawable createBaseDrawable();

    public abstract AnimatedVectorDrawableCompat createAnimatedDrawable(Context context);

    public abstract Drawable createFallbackDrawable();

    @Override
    public final void init() {

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Fallback mode draws the fallback drawable on the face rect, or the base drawable on
            // the frame, then returns. If it throws, the error is logged and drawing falls through
            // to the animated path.
            if (fallbackMode) {
                if (faceRect != null && fallbackDrawable != null) {
                    fallbackDrawable.setBounds(
                            (int) faceRect.left,
                            (int) faceRect.top,
                            (int) faceRect.right,
                            (int) faceRect.bottom
                    );
                    fallbackDrawable.draw(canvas);
                } else if (frameRect != null && baseDrawable != null) {
                    baseDrawable.setBounds(
                            (int) frameRect.left,
                            (int) frameRect.top,
                            (int) frameRect.right,
                            (int) frameRect.bottom
                    );
                    baseDrawable.draw(canvas);
                }
                return;
            }
        } catch (Exception ex) {
            FaceSDK.Instance().LOG.e(ex);
        }

        try {
            if (faceRect != null && animatedDrawable != null) {
                animatedDrawable.setBounds(
                        (int) faceRect.left,
                        (int) faceRect.top,
                        (int) faceRect.right,
                        (int) faceRect.bottom
                );
                animatedDrawable.draw(canvas);
                // Invalidating while a face is shown requests another frame, so the animation
                // keeps redrawing until the face is gone.
                invalidate();
            } else if (frameRect != null && baseDrawable != null) {
                baseDrawable.setBounds(
                        (int) frameRect.left,
                        (int) frameRect.top,
                        (int) frameRect.right,
                        (int) frameRect.bottom
                );
                baseDrawable.draw(canvas);
            }
        } catch (Exception e) {
            FaceSDK.Instance().LOG.e(e);
        }
    }

    /**
     * Without a face the rect is cleared and the animation is stopped. Each call with a face
     * replaces the end listener, so at most one is registered until a faceless call clears it.
     * Any failure switches to fallback mode.
     */
    public void updateFaceRect(boolean hasFace, RectF rect) {
        // The rect is stored by reference, so later changes the caller makes to it appear on the
        // next draw.
        this.faceRect = hasFace ? rect : null;
        // In fallback mode, or without an animated drawable, only the rect is updated.
        if (animatedDrawable != null && !fallbackMode) {
            try {
                if (hasFace) {
                    animatedDrawable.clearAnimationCallbacks();
                    animatedDrawable.registerAnimationCallback(new AnimationEndListener(this));
                    startAnimation();
                } else {
                    animatedDrawable.stop();
                    animatedDrawable.clearAnimationCallbacks();
                }
            } catch (Exception e) {
                FaceSDK.Instance().LOG.e(e);
                fallbackMode = true;
            }
        }
    }

    public abstract void stopAnimation();

    public abstract void startAnimation();
}
