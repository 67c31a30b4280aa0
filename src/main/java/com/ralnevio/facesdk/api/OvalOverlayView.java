/*
 * Draws the overlay rectangle's oval outline and then fills the area of clipPath with the stroke
 * color. With no usable rectangle, the whole canvas is filled instead.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class OvalOverlayView extends BaseOverlayView {
    public final Path clipPath;
    public Paint fillPaint;
    public Paint strokePaint;

    public OvalOverlayView(Context context) {
        super(context);
        this.clipPath = new Path();
        // Called here so that both paints exist before the first draw.
        onReset();
    }

    @Override
    public final void onReset() {
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.BLACK);
        // Alpha 0 makes the fill fully transparent, so drawing clipPath with it leaves no visible
        // mark.
        this.fillPaint.setAlpha(0);
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(1.0f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = this.overlayRect;
        // A rectangle counts as empty only when both its width and height are zero, so a
        // zero-height rectangle that has some width still takes the oval branch.
        if (rectF != null && !(rectF.height() == 0.0f && this.overlayRect.width() == 0.0f)) {
            canvas.drawOval(this.overlayRect, this.strokePaint);
            canvas.drawPath(this.clipPath, this.fillPaint);
            // Clipping after the outline limits the following drawColor to clipPath's area instead
            // of the whole canvas.
            canvas.clipPath(this.clipPath);
            canvas.drawColor(this.strokePaint.getColor());
            return;
        }
        canvas.drawColor(this.strokePaint.getColor());
    }
}
