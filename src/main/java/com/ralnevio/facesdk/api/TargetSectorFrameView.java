package com.ralnevio.facesdk.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws, on top of SectorFrameView, a filled band marking one target sector and a stroked oval.
 * setSectorNumber positions the band: the first call sets the angle directly and later calls
 * animate it over 500 ms. setOvalRectF derives targetBorderRect, the band's inner edge, from
 * frameRect grown by strokeOffset. The colours of both paints are set from outside.
 */
public final class TargetSectorFrameView extends SectorFrameView {

    public Paint targetSectorPaint;
    public Paint ovalPaint;

    /**
     * This field shadows super.sectorAngle. Here it is the band's start angle in degrees, while
     * super.sectorAngle is the sweep of one sector.
     */
    public float sectorAngle;
    public RectF targetBorderRect;

    public TargetSectorFrameView(Context context) {
        super(context);
    }

    @Override
    public final void init() {
        targetSectorPaint = new Paint();
        // Both paints use sectorWidth as stroke width. The target paint fills and strokes the
        // band, while the oval paint only strokes.
        targetSectorPaint.setStrokeWidth(sectorWidth);
        targetSectorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        targetSectorPaint.setAntiAlias(true);

        ovalPaint = new Paint();
        ovalPaint.setStrokeWidth(sectorWidth);
        ovalPaint.setStyle(Paint.Style.STROKE);
        ovalPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing of this layer is drawn until an oval rectangle has been set.
        if (frameRect == null) {
            return;
        }

        framePath.reset();
        // This traces the inner arc forward one sector and then outerRect backward over the same
        // angles, so arcTo's connecting lines close a ring segment. For example, start -60 with a
        // sweep of 30 covers -60 to -30.
        framePath.arcTo(targetBorderRect, sectorAngle, super.sectorAngle);
        framePath.arcTo(outerRect, sectorAngle + super.sectorAngle, -super.sectorAngle);
        canvas.drawPath(framePath, targetSectorPaint);

        canvas.drawOval(frameRect, ovalPaint);
    }

    public void setOvalColor(int color) {
        ovalPaint.setColor(color);
    }

    @Override
    public void setOvalRectF(RectF frameRect) {
        super.setOvalRectF(frameRect);
        // When the superclass leaves frameRect null, targetBorderRect keeps its old value.
        if (this.frameRect == null) return;
        // Example: strokeOffset 10 and frame (100, 100, 300, 400) give (90, 90, 310, 410).
        this.targetBorderRect = new RectF(this.frameRect.left - strokeOffset, this.frameRect.top - strokeOffset, this.frameRect.right + strokeOffset, this.frameRect.bottom + strokeOffset);
    }

    @Override
    public void setSectorNumber(int sectorNumber) {
        final int prevSector = this.sectorNumber;
        super.setSectorNumber(sectorNumber);
        // A previous sector of -1 means no sector was set yet, so the angle jumps without
        // animation.
        if (prevSector == -1) {
            // Each higher sector number turns the angle back by one super.sectorAngle. Example: offset 0,
            // size 30, sector 2 gives -60.
            sectorAngle = angleOffset + (-sectorNumber * super.sectorAngle);
        } else {
            final float start = angleOffset + (-prevSector * super.sectorAngle);
            final float end = angleOffset + (-sectorNumber * super.sectorAngle);
            final float dif = end - start;

            ValueAnimator progressAnimator = ValueAnimator.ofInt(1, 60);
            progressAnimator.setDuration(500);
            progressAnimator.setInterpolator(new DecelerateInterpolator());

            progressAnimator.addUpdateListener(i -> {
                // Example: start 0 and end -60 give dif -60. Value 30 gives -30 and value 60 lands
                // exactly on -60, while the first frame, value 1, is already -1.
                this.sectorAngle = (start + (dif * (int) (i.getAnimatedValue()) / 60));
                invalidate();
            });
            progressAnimator.start();
        }
    }

    public void setTargetSectorColor(int color) {
        targetSectorPaint.setColor(color);
    }
}
