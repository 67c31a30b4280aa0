/*
 * Draws one animated ring segment of a face-capture frame: the region between frameRect and an
 * outerRect that grows with progress. setState shows or hides the segment and picks its color.
 * setProgress animates outerRect toward the new progress through updateOverlayBounds. onDraw fills
 * the segment only while it is visible and has grown past frameRect.
 */
package com.ralnevio.facesdk.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.R;

public final class FaceSectorView extends SectorFrameView {
    public Paint sectorPaint;
    public float progress;
    public boolean isTarget;
    public int targetColor;
    /**
     * 1 hides the sector; onDraw draws for any other value.
     */
    public int state = 1;
    /**
     * Captured once, after the superclass constructor has run; every offset is progress times this
     * width.
     */
    public final float progressScale = sectorWidth;

    public FaceSectorView(Context context) {
        super(context);
    }

    @Override
    public final void init() {
        sectorPaint = new Paint();
        sectorPaint.setColor(getResources().getColor(R.color.facesdk_sector_view_current_sector_fill));
        sectorPaint.setStrokeWidth(sectorWidth);
        sectorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        sectorPaint.setAntiAlias(true);
    }

    public final void resetSector() {
        FaceSDK.Instance().LOG.d("Reset sector view");

        sectorPaint.setColor(getResources().getColor(R.color.facesdk_sector_view_current_sector_fill));
        // Hides the view at once, and setting progress to 0 animates outerRect back to frameRect
        // when a frame exists.
        setAlpha(0f);
        setProgress(0);
        state = 1;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no frame yet, with zero growth, or in the hidden state.
        if (frameRect == null || frameRect.equals(outerRect) || state == 1) return;

        framePath.reset();
        // Each sector index moves the arc start back by one sweep angle. For example, a sweep of
        // 30 and sector 2 start at angleOffset minus 60.
        float offsetY = -this.sectorAngle * sectorNumber + angleOffset;

        // The outer arc runs forward and the inner arc runs back over the same angle, so the path
        // closes into one ring segment.
        framePath.arcTo(outerRect, offsetY, sectorAngle);
        framePath.arcTo(frameRect, offsetY + sectorAngle, -sectorAngle);

        canvas.drawPath(framePath, sectorPaint);
    }

    public void setColor(int color) {
        // The color is kept for setState, but it is painted now only if this is the target sector.
        targetColor = color;
        sectorPaint.setColor(isTarget ? color : getResources().getColor(R.color.facesdk_sector_view_current_sector_fill));
    }

    public void setProgress(float progress) {
        FaceSDK.Instance().LOG.d("Progress in view: " + progress + " prev progress: " + this.progress + " sector: " + sectorNumber + " alpha: " + getAlpha());
        float lastProgress = this.progress;
        this.progress = progress;
        // Without a frame, only the value is stored; setState later sizes outerRect from it.
        if (frameRect == null) return;
        float progressDelta = progress - lastProgress;
        // Animates 60 steps over 100 ms, and each update recomputes outerRect from the starting
        // progress, so the last step lands exactly on the new progress.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 60);
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateOverlayBounds(lastProgress, progressDelta, animation));
        valueAnimator.start();
    }

    public final void setState(int state, boolean isTarget) {
        this.isTarget = isTarget;
        FaceSDK.Instance().LOG.d("Set state: " + state + " is target: " + isTarget + " sector: " + sectorNumber);
        this.state = state;

        clearAnimation();

        // State 0 fades in over 500 ms and sets outerRect to the current progress straight away;
        // state 1 fades out over 250 ms and restores the default fill; other values only change
        // the stored state.
        switch (state) {
            case 0:
                animate().alpha(1f).setDuration(500);
                if (frameRect != null) {
                    sectorPaint.setColor(isTarget ? targetColor : getResources().getColor(R.color.facesdk_sector_view_current_sector_fill));

                    float offset = progressScale * progress;
                    outerRect = new RectF(frameRect.left - offset, frameRect.top - offset, frameRect.right + offset, frameRect.bottom + offset);
                }
                break;
            case 1:
                animate().alpha(0f).setDuration(250);
                if (frameRect != null) {
                    sectorPaint.setColor(getResources().getColor(R.color.facesdk_sector_view_current_sector_fill));
                }

                break;
        }
    }

    public final void updateOverlayBounds(final float lastProgress, final float progressDelta, final ValueAnimator animation) {
        // The offset grows by one sixtieth of the delta per step. For example, with lastProgress 0
        // and delta 0.6, step 30 gives 0.3 times progressScale.
        float offset = progressScale * (lastProgress + progressDelta * (int) animation.getAnimatedValue() / 60);
        // The rectangle grows by the same offset on every side.
        outerRect = new RectF(frameRect.left - offset, frameRect.top - offset, frameRect.right + offset, frameRect.bottom + offset);
        invalidate();
    }
}
