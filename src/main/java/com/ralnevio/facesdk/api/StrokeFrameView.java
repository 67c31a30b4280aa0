/*
 * Draws a rounded stroke frame around the oval as four arcs whose gaps close as progress rises
 * toward 1. setOvalRectF grows the oval by half the stroke width and then by strokeOffset to get
 * frameRect. setProgress animates progress toward a new value in 60 steps over 100 ms, and onDraw
 * redraws the arcs from the current progress. Four seconds after construction a one-time
 * ease-in-out view animation starts.
 */
package com.ralnevio.facesdk.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.R;

public final class StrokeFrameView extends View {

    private static final int DURATION = 100;
    private static final int STEPS = 60;

    public Paint strokePaint;

    public float progress;
    public final float strokeOffset;
    public final Path path;
    public final Handler handler;
    public boolean animating;
    public RectF ovalRect;
    public RectF frameRect;

    public StrokeFrameView(Context context) {
        super(context);
        progress = 0;
        path = new Path();
        handler = new Handler();
        strokeOffset = context.getResources().getDimension(R.dimen.facesdk_stroke_frame_view_stroke_offset);
        initPaint();
    }

    public final void initPaint() {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.facesdk_stroke_frame_view_stroke_width_default));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);

        final long delay = 4000;
        // This is posted once from the constructor, and the animating flag stops startEaseInOut
        // from running twice.
        handler.postDelayed(this::startEaseInOut, delay);
    }

    public final void startEaseInOut() {
        if (animating) return;
        animating = true;
        FaceSDK.Instance().LOG.d("startEaseInOutAnimation");
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.facesdk_stroke_frame));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frameRect == null) {
            return;
        }

        path.reset();

        // four arcs whose gaps shrink as the progress grows
        float divisionAngle = 20;
        // Each quarter loses segmentCuts degrees at both ends. Example: progress 0.5 gives cuts of
        // 10 and a sweep of 70, so the arcs span 10–80, 100–170 and so on. At progress 1 they join
        // into a full ellipse; at 0 the gaps are 40 degrees.
        float segmentCuts = divisionAngle * (1 - progress);
        float sweep = 90 - segmentCuts * 2;
        for (int i = 0; i < 4; i++) {
            float start = segmentCuts + 90 * i;
            path.addArc(frameRect, start, sweep);
        }
        canvas.drawPath(path, strokePaint);
    }

    public void setBorderColor(int color) {
        strokePaint.setColor(color);
    }

    public void setOvalRectF(RectF ovalRect) {
        if (ovalRect == null) {
            frameRect = null;
            return;
        }
        float strokeWidth = strokePaint.getStrokeWidth();
        // Half the stroke width is added so the stroke's inner edge, not its centre, lies on the
        // oval; progress also resets to 0 for the new frame.
        this.ovalRect = new RectF(ovalRect.left - (strokeWidth / 2), ovalRect.top - (strokeWidth / 2), ovalRect.right + (strokeWidth / 2), ovalRect.bottom + (strokeWidth / 2));
        progress = 0;
        frameRect = new RectF(this.ovalRect.left - strokeOffset, this.ovalRect.top - strokeOffset, this.ovalRect.right + strokeOffset, this.ovalRect.bottom + strokeOffset);
    }

    public void setProgress(float newProgress) {
        FaceSDK.Instance().LOG.d("Progress: " + newProgress);
        final float startProgress = progress;
        // The start value is captured now, so a call during a running animation starts from the
        // partly animated progress.
        float dif = newProgress - startProgress;


        ValueAnimator progressAnimator = ValueAnimator.ofInt(1, STEPS);
        progressAnimator.setDuration(DURATION);
        progressAnimator.setInterpolator(new DecelerateInterpolator());

        progressAnimator.addUpdateListener(i -> updateProgress(startProgress, dif, i));
        progressAnimator.start();
    }

    public final void updateProgress(float startProgress, float dif, ValueAnimator animation) {
        // At the last step 60/60 makes progress equal the target exactly.
        this.progress = (startProgress + (dif * (int) (animation.getAnimatedValue()) / STEPS));
        invalidate();
    }
}
