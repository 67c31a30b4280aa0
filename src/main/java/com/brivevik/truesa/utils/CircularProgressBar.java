/*
 * Draws a ring-style progress indicator: a full background circle with an arc over it whose sweep
 * is the share of progress in maxProgress. The setters store values and ask for a redraw, and
 * onDraw fits both shapes inside the view's smaller side.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    private Paint paint;
    private int progress;
    private int maxProgress;
    private int strokeWidth;
    private int progressColor;
    private int backgroundColor;

    public CircularProgressBar(Context context) {
        super(context);
        maxProgress = 100;
        progress = 100;
        strokeWidth = 20;
        progressColor = Color.BLUE;
        backgroundColor = Color.LTGRAY;
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxProgress = 100;
        progress = 100;
        strokeWidth = 20;
        progressColor = Color.BLUE;
        backgroundColor = Color.LTGRAY;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is read only here, so it is fixed at the 20 set by the constructors.
        paint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // No invalidate here, so a new maximum shows up only on the next redraw.
        this.maxProgress = maxProgress;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // The stroke is centred on the circle's path, so strokeWidth is subtracted to keep it
        // inside the view: in a 200×300 view, size is 180 and radius 90, and the outer edge of the
        // stroke reaches 100, half of 200.
        int size = Math.min(width, height) - strokeWidth;
        int centerX = width / 2;
        int centerY = height / 2;
        int radius = size / 2;

        // Draw the background circle
        paint.setColor(backgroundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // Draw the progress arc
        paint.setColor(progressColor);
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The division is done on ints before the float conversion, so fractions are dropped:
        // progress 1 of 7 gives 360/7 = 51 degrees, not 51.43.
        float sweepAngle = (360 * progress) / maxProgress;
        // A start of -90 degrees puts the arc's start at the top of the circle, and a positive
        // sweep runs clockwise.
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }
}
