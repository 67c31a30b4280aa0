package com.ralnevio.facesdk.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

/**
 * Highlights the target sector as a filled band between two ellipses, and outlines the oval.
 */
public final class SectorFrameView2 extends SectorFrameView {

    public Paint targetSectorPaint;
    public Paint ovalPaint;

    public float sectorAngle;

    public SectorFrameView2(Context context) {
        super(context);
        initPaints();
    }

    @Override
    public final void initPaints() {
        targetSectorPaint = new Paint();
        targetSectorPaint.setStrokeWidth(strokeWidth);
        targetSectorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        targetSectorPaint.setAntiAlias(true);

        ovalPaint = new Paint();
        ovalPaint.setStrokeWidth(strokeWidth);
        ovalPaint.setStyle(Paint.Style.STROKE);
        ovalPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ovalRect == null) {
            return;
        }

        path.reset();
        // Runs forward along the outer border, then back along the inner rect. Together the two
        // arcs close into a ring segment.
        path.arcTo(targetBorderRect, sectorAngle, sectorSize);
        path.arcTo(targetFilledRect, sectorAngle + sectorSize, -sectorSize);
        canvas.drawPath(path, targetSectorPaint);

        canvas.drawOval(ovalRect, ovalPaint);
    }

    public void setOvalColor(int color) {
        ovalPaint.setColor(color);
    }

    @Override
    public void setOvalRectF(RectF ovalRect) {
        super.setOvalRectF(ovalRect);
        // When the superclass leaves ovalRect null, targetBorderRect keeps its old value.
        if (this.ovalRect == null) return;
        this.targetBorderRect = new RectF(this.ovalRect.left - strokeOffset, this.ovalRect.top - strokeOffset, this.ovalRect.right + strokeOffset, this.ovalRect.bottom + strokeOffset);
    }

    @Override
    public void setSectorNumber(int sectorNumber) {
        // Read before super overwrites the current sector number.
        final int prevSector = this.sectorNumber;
        super.setSectorNumber(sectorNumber);
        // -1 means no earlier sector, so the angle jumps there without animating.
        if (prevSector == -1) {
            // Each higher sector number turns the angle back by one sectorSize. Example: offset 0,
            // size 30, sector 2 gives -60.
            sectorAngle = startOffset + (-sectorNumber * sectorSize);
        } else {
            final float start = startOffset + (-prevSector * sectorSize);
            final float end = startOffset + (-sectorNumber * sectorSize);
            final float dif = end - start;

            ValueAnimator progressAnimator = ValueAnimator.ofInt(1, 60);
            progressAnimator.setDuration(500);
            progressAnimator.setInterpolator(new DecelerateInterpolator());

            progressAnimator.addUpdateListener(i -> {
                // Steps 1 to 60 over 500 ms. Step 60 reaches the end angle exactly.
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
