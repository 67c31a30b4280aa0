/*
 * Strokes one arc of a circle split into numSectors equal parts, on a translucent surface above
 * the preview. updateSector, showHint, stopAnimation and resetSectors each change the sector or
 * the visibility and redraw at once. The two plain setters take effect only at the next redraw.
 * Drawing is skipped while the surface is missing or invalid.
 */
package com.ralnevio.facesdk.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the head-turn hint over the camera preview: the sector the user should turn to, as an arc
 * on a circle split into the session's sectors (mirrored for the front camera).
 */
public class AnimationSurfaceView extends SurfaceView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numSectors = 1;
    private int currentSector = -1;
    private boolean useBackCameraAsFront;
    private boolean showingHint;

    public AnimationSurfaceView(Context context) {
        this(context, null);
    }

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(Color.WHITE);
    }

    public void setUseBackCameraAsFront(boolean value) {
        useBackCameraAsFront = value;
    }

    public void setNumSectors(int numSectors) {
        // Clamped to at least 1, so the modulo in updateSector and the division in draw never meet
        // zero.
        this.numSectors = Math.max(1, numSectors);
    }

    /** Points the hint at the sector to turn to; a new step shows the hint again. */
    public void updateSector(int sector, boolean newStep) {
        // Wraps the sector into range; with 4 sectors, sector 5 becomes 1.
        currentSector = sector % numSectors;
        if (newStep)
            showingHint = true;
        draw();
    }

    public void showHint() {
        showingHint = true;
        draw();
    }

    public void stopAnimation() {
        showingHint = false;
        draw();
    }

    public void resetSectors() {
        currentSector = -1;
        stopAnimation();
    }

    private void draw() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid())
            return;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;
        // The CLEAR mode wipes the previous arc on every draw, so a hidden hint leaves the surface
        // empty.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (showingHint && currentSector >= 0) {
            float sweep = 360f / numSectors;
            // drawArc measures clockwise from 3 o'clock, so subtracting 90 starts sector 0 at the
            // top. With 4 sectors, sector 1 starts at 0 and sweeps 90 degrees, the lower right
            // quarter.
            float start = currentSector * sweep - 90;
            if (!useBackCameraAsFront)
                start = 180 - start - sweep;
            float inset = paint.getStrokeWidth();
            canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), start, sweep, false, paint);
        }
        holder.unlockCanvasAndPost(canvas);
    }
}
