/*
 * Draws a drawable over the camera overlay and fades it in and out. The alpha of overlayPaint
 * holds the current opacity, and onDraw copies it onto the drawable. The drawable's bounds follow
 * the rectangle given to setOvalRectF. fadeIn and fadeOut first cancel any running animator, so
 * only one animator drives the alpha at a time.
 */
package com.ralnevio.facesdk.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.ralnevio.facesdk.R;

public final class HelperLayerView extends BaseOverlayView {

    public Paint overlayPaint;
    public Drawable overlayDrawable;

    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;

    public HelperLayerView(Context context) {
        super(context);
        // Runs onReset here so the paint and drawable exist before the first onDraw, which reads
        // overlayPaint unguarded. Alpha starts at 0, so nothing is drawn until a fade runs.
        onReset();
    }

    @Override
    public final void onReset() {
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAlpha(0);
        overlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.facesdk_helper_layer);
    }

    public final void fadeIn() {
        // Both animators are cancelled, so a fade that reverses mid-way starts from its own first
        // value rather than from the current alpha.
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        fadeInAnimator = ValueAnimator.ofInt(1, 30);
        fadeInAnimator.setDuration(250);
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());

        fadeInAnimator.addUpdateListener(i -> {
            // Multiplying before dividing keeps integer precision. Value 1 gives 200*1/30 = 6 and
            // value 30 gives 200, so the overlay peaks at 200 of 255 and never becomes fully
            // opaque.
            final int alpha = 200 * (int) (i.getAnimatedValue()) / 30;
            overlayPaint.setAlpha(alpha);
            invalidate();
        });
        fadeInAnimator.start();
    }

    public final void fadeOut() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        fadeOutAnimator = ValueAnimator.ofInt(1, 30);
        fadeOutAnimator.setDuration(100);
        fadeOutAnimator.setInterpolator(new DecelerateInterpolator());

        fadeOutAnimator.addUpdateListener(i -> {
            // This mirrors fadeIn over 100 ms. Value 1 gives 200-6 = 194 and value 30 gives 0,
            // which leaves the overlay invisible and makes onDraw skip drawing.
            final int alpha = 200 - 200 * (int) (i.getAnimatedValue()) / 30;
            overlayPaint.setAlpha(alpha);
            invalidate();
        });
        fadeOutAnimator.start();
    }

    /**
     * Returns the overlayRect field inherited from BaseOverlayView, the same field setOvalRectF
     * writes.
     */
    public RectF getOvalRectF() { return overlayRect; }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing is skipped when fully transparent or when the drawable resource could not be
        // loaded.
        if (overlayPaint.getAlpha() > 0 && overlayDrawable != null) {
            overlayDrawable.setAlpha(overlayPaint.getAlpha());
            overlayDrawable.draw(canvas);
        }
    }

    public void setOvalRectF(RectF ovalRect) {
        this.overlayRect = ovalRect;
        // Bounds are truncated to whole pixels. A null rect is still stored, but the drawable
        // keeps its previous bounds.
        if (overlayDrawable != null && ovalRect != null) {
            overlayDrawable.setBounds((int) ovalRect.left, (int) ovalRect.top, (int) ovalRect.right, (int) ovalRect.bottom);
        }
    }

}
