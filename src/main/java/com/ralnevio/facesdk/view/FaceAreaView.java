/*
 * Draws a dimming overlay with an oval hole, a stroke frame around the hole, sector arcs, a
 * target-sector ring and pulse/hint layers, all stacked as full-size children. initOvals must run
 * first: it turns detector point pairs into view-space rectangles for the fit oval and the main
 * oval. setStage, the animate methods and the pulse starters then read those rectangles. Oval
 * animations step a ValueAnimator through 1..60, and each step rebuilds the mask's inverse clip
 * path and passes the same square rectangle to the frame and ring. holdAnimating is shared by the
 * pulse and hold animations, so a new one starts only after stopPulse.
 */
package com.ralnevio.facesdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnevio.facesdk.ActivityCallbackHolder;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.api.CaptureMessage;
import com.ralnevio.facesdk.api.FaceOverlayView;
import com.ralnevio.facesdk.api.FacePointPair;
import com.ralnevio.facesdk.api.FadingMaskFaceView;
import com.ralnevio.facesdk.api.OvalOverlayView;
import com.ralnevio.facesdk.api.HelperLayerView;
import com.ralnevio.facesdk.api.ProcessingStage;
import com.ralnevio.facesdk.api.BrightnessIndicatorView;
import com.ralnevio.facesdk.api.FaceSectorView;
import com.ralnevio.facesdk.api.StrokeFrameView;
import com.ralnevio.facesdk.api.TargetSectorFrameView;
import com.ralnevio.facesdk.configuration.UiConfiguration;
import com.ralnevio.facesdk.enums.CustomizationColor;

import java.util.ArrayList;

public final class FaceAreaView extends FrameLayout {

    /**
     * Overlay whose paint colour dims the area outside the oval; every oval animation frame
     * rewrites its clipPath and overlayRect.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private OvalOverlayView maskView;
    /**
     * Stroke around the oval in the Normal stage; its width and colour follow the hold-still
     * state.
     */
    private StrokeFrameView frameView;
    /**
     * Ring marking the target sector; shown in stages other than Normal and hidden by reset.
     */
    TargetSectorFrameView sectorView;
    @SuppressWarnings("FieldCanBeLocal")
    private HelperLayerView pulseView;
    /**
     * Stored so that sectors built later by setNumSectors get the configured colour.
     */
    private int sectorColor;

    @SuppressWarnings("FieldCanBeLocal")
    private FadingMaskFaceView messageView;
    /**
     * Layer moved by animateToMessage and sized by startHoldPulse.
     */
    BrightnessIndicatorView holdView;
    /**
     * Main oval in view pixels, taken from the second pair passed to initOvals; null until then.
     */
    RectF ovalRectF;
    /**
     * Oval from the first pair; non-Normal stages shrink or grow to it, and animateToMessage ends
     * in it.
     */
    private RectF fitOvalRectF;
    /**
     * Raw list that holds only FaceSectorView instances, hence the casts in every loop;
     * setNumSectors rebuilds it.
     */
    final ArrayList sectorViews = new ArrayList();

    private int strokeActiveColor;
    private int strokeNormalColor;

    private int overlayColorWhite;
    private int overlayColorDark;

    private ProcessingStage processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
    /**
     * Chooses the active or normal stroke colour, and applyConfiguration reuses it.
     */
    private boolean faceHoldStill;
    /**
     * Detector-to-view scale and crop size saved by initOvals for the face-rect mapping in
     * animateToMessage.
     */
    private float scaleX;
    private float scaleY;
    private int cropWidth;
    private int cropHeight;
    private boolean useBackCameraAsFront;
    /**
     * Set by startPulse and cleared by stopPulse; while it is set, startOvalAnimation and
     * animateToMessage do nothing.
     */
    boolean holdAnimating;
    /**
     * -1 means no sector; setCurrSector skips work when the index is unchanged, and clearSectors
     * sets it back to -1.
     */
    private int currSector = -1;
    private boolean backgroundOverlayTransparent;
    private boolean darkOverlayEnabled;

    public FaceAreaView(Context context) {
        super(context);

        loadStyleAttributes(context);
        initViews();
    }

    /**
     * Returns to the Normal stage with no oval: the mask clip is emptied, the frame stays visible
     * without a rect, and the ring and all sectors are hidden.
     */
    public final void reset() {
        maskView.overlayRect = null;
        maskView.clipPath.reset();

        frameView.setOvalRectF(null);
        pulseView.setOvalRectF(null);
        frameView.setVisibility(VISIBLE);

        for (Object obj : sectorViews) {
            FaceSectorView faceSectorView = (FaceSectorView) obj;
            faceSectorView.setVisibility(INVISIBLE);
            faceSectorView.setOvalRectF(null);
        }

        sectorView.setOvalRectF(null);
        sectorView.setVisibility(INVISIBLE);
        processingStage = ProcessingStage.eFL_ProcessingStage_Normal;

        invalidate();
    }

    /**
     * Shows holdView as a square whose half side is one third of the oval height; see
     * startOvalAnimation.
     */
    public final void startHoldPulse() {
        startOvalAnimation(holdView, 3F);
    }

    /**
     * Same as startHoldPulse but for messageView, with half side equal to half the oval height, so
     * the square spans the full oval height.
     */
    public final void startStillPulse() {
        startOvalAnimation(messageView, 2F);
    }

    public RectF getOvalRectF() {
        return ovalRectF;
    }

    /**
     * Returns the colour last set by setLightState or setUseBackCameraAsFront, including any alpha
     * forced to 255.
     */
    public int getOverlayColor() {
        return maskView.strokePaint.getColor();
    }

    /**
     * In the Near stage setFaceHoldStill returns early, so only the frame's ease animation starts.
     */
    public final void startFaceHoldStill() {
        setFaceHoldStill(true);
        frameView.startEaseInOut();
    }

    public final void startPulse() {
        // The flag keeps fadeIn and fadeOut paired when this is called repeatedly.
        if (holdAnimating) return;

        holdAnimating = true;
        pulseView.setOvalRectF(getOvalRectF());
        pulseView.fadeIn();
    }

    @Override
    public final void invalidate() {
        super.invalidate();
        maskView.invalidate();
        frameView.invalidate();
        sectorView.invalidate();
        for (Object obj : sectorViews) {
            FaceSectorView faceSectorView = (FaceSectorView) obj;
            faceSectorView.invalidate();
        }
    }

    /**
     * Resets the stroke, then stops the frame's ease animation only if its animating flag is set,
     * clearing the flag before clearAnimation.
     */
    public final void stopFaceHoldStill() {
        setFaceHoldStill(false);

        StrokeFrameView frameView = this.frameView;
        if (!frameView.animating) return;

        frameView.animating = false;
        FaceSDK.Instance().LOG.d("stopEaseInOutAnimation");
        frameView.clearAnimation();
    }

    public final void stopPulse() {
        if (!holdAnimating) return;

        holdAnimating = false;
        pulseView.fadeOut();
    }

    /**
     * Read by setLightState and setUseBackCameraAsFront; when false they force the overlay alpha
     * to 255.
     */
    public void setBackgroundOverlayTransparent(boolean backgroundOverlayTransparent) {
        this.backgroundOverlayTransparent = backgroundOverlayTransparent;
    }

    /**
     * Indices outside 0..7 are ignored, which keeps mapSectorIndex inside its eight-entry table.
     * The sector whose number matches the mapped index gets state 0 and all others get state 1;
     * each one also learns whether that index is the ring's target sector. Example: with the front
     * camera, index 2 maps to 3, so the sector numbered 3 gets state 0.
     */
    public void setCurrSector(int sectorIndex) {
        if (sectorIndex >= 0 && sectorIndex <= 7) {
            if (currSector != sectorIndex) {
                currSector = sectorIndex;
                for (Object obj : sectorViews) {
                    FaceSectorView faceSectorView = (FaceSectorView) obj;
                    int currSectorIndex = mapSectorIndex(sectorIndex);
                    boolean targetSector = currSectorIndex == sectorView.getSectorNumber();
                    if (faceSectorView.getSectorNumber() == currSectorIndex)
                        faceSectorView.setState(0, targetSector);
                    else faceSectorView.setState(1, targetSector);
                    faceSectorView.invalidate();
                }
            }
        }
    }

    public void setFaceHoldStill(boolean faceHoldStill) {
        // During the Near stage the stroke is left untouched, so hold-still changes in that stage
        // are dropped.
        if (processingStage == ProcessingStage.eFL_ProcessingStage_Near) return;

        this.faceHoldStill = faceHoldStill;

        frameView.setBorderColor(faceHoldStill ? strokeActiveColor : strokeNormalColor);
        float strokeWidth = getResources().getDimension(faceHoldStill ? R.dimen.facesdk_stroke_frame_view_stroke_width_active : R.dimen.facesdk_stroke_frame_view_stroke_width_default);
        if (ovalRectF != null) {
            // Grow the frame by half the stroke width so the stroke sits outside the oval
            float halfStroke = strokeWidth / 2F;
            frameView.frameRect = new RectF(ovalRectF.left - halfStroke, ovalRectF.top - halfStroke, ovalRectF.right + halfStroke, ovalRectF.bottom + halfStroke);
        }
        frameView.strokePaint.setStrokeWidth(strokeWidth);
        frameView.invalidate();
    }

    /**
     * Colour priority: the back camera used as front always gets the light value. Next,
     * dark-overlay mode picks between fixed dark and light values. Otherwise the themed colours
     * from loadStyleAttributes are used.
     */
    public void setLightState(boolean whiteScreen) {
        int overlayRgb = useBackCameraAsFront ? 0xF0FFFFFF :
                darkOverlayEnabled ? (!whiteScreen ? 0xA6000000 : 0xF0FFFFFF) :
                whiteScreen ? overlayColorWhite : overlayColorDark;
        maskView.strokePaint.setColor(overlayRgb);
        // When the background is not transparent, alpha is forced to 255, so the overlay is opaque
        // whatever alpha the chosen colour carries.
        if (!backgroundOverlayTransparent) maskView.strokePaint.setAlpha(255);
        maskView.invalidate();
    }

    /**
     * Each call removes the previous sector container, found by its tag, and empties sectorViews
     * before building new sectors. Sector numbers come from mapSectorIndex, so more than eight
     * sectors runs past its table and throws ArrayIndexOutOfBoundsException.
     */
    public void setNumSectors(int numSectors) {
        View oldView = findViewWithTag("SectorsConstraintLayout");
        removeView(oldView);
        sectorViews.clear();

        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setTag("SectorsConstraintLayout");
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        ));

        for (int i = 0; i < numSectors; ++i) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            FaceSectorView sector = new FaceSectorView(getContext());
            sector.setNumSectors(numSectors);
            sector.setSectorNumber(mapSectorIndex(i));
            sector.setLayoutParams(layoutParams);
            sector.setColor(sectorColor);
            constraintLayout.addView(sector);

            // New sectors start fully transparent.
            sector.setAlpha(0F);

            sectorViews.add(sector);
        }

        addView(constraintLayout);
        invalidate();
    }

    /**
     * The same progress value goes to the frame and to every sector.
     */
    public void setProgress(float progress) {
        frameView.setProgress(progress);
        for (Object obj : sectorViews) {
            FaceSectorView faceSectorView = (FaceSectorView) obj;
            faceSectorView.setProgress(progress);
        }
    }

    /**
     * Normal shows the frame on the main oval and grows the mask hole from near zero to ovalRectF.
     * Any other stage hides the frame, shows the ring and animates from ovalRectF to fitOvalRectF;
     * animateOval does nothing if either rect is null.
     */
    public void setStage(ProcessingStage stage) {
        processingStage = stage;

        if (stage == ProcessingStage.eFL_ProcessingStage_Normal) {
            frameView.setOvalRectF(ovalRectF);
            frameView.setVisibility(VISIBLE);

            for (Object obj : sectorViews) {
                FaceSectorView faceSectorView = (FaceSectorView) obj;
                faceSectorView.setVisibility(INVISIBLE);
                faceSectorView.setOvalRectF(null);
            }

            sectorView.setOvalRectF(null);
            sectorView.setVisibility(INVISIBLE);

            animateOvalTo(ovalRectF);

            invalidate();
            return;
        }

        // processingStage is already updated here, so in the Near stage this only stops the ease
        // animation and leaves the stroke as it was.
        stopFaceHoldStill();
        frameView.setOvalRectF(null);
        frameView.setVisibility(INVISIBLE);
        sectorView.setVisibility(VISIBLE);
        animateOval(ovalRectF, fitOvalRectF, true, new ParameterTypeResolving(this));
    }

    /**
     * Moves the ring to the new target and resets every sector's fill; sectorIndex must be 0..7
     * for mapSectorIndex.
     */
    public void setTargetSector(int sectorIndex) {
        sectorView.setSectorNumber(mapSectorIndex(sectorIndex));
        sectorView.invalidate();
        for (Object obj : sectorViews) {
            FaceSectorView faceSectorView = (FaceSectorView) obj;
            faceSectorView.resetSector();
            faceSectorView.invalidate();
        }
    }

    /**
     * Only true repaints the overlay right away; either value changes the colour later
     * setLightState calls pick and the numbers mapSectorIndex returns.
     */
    public void setUseBackCameraAsFront(boolean value) {
        this.useBackCameraAsFront = value;
        if (value) {
            maskView.strokePaint.setColor(0xF0FFFFFF);
            if (!backgroundOverlayTransparent) maskView.strokePaint.setAlpha(255);
            maskView.invalidate();
        }
    }

    /**
     * Children are drawn in the order they are added, so pulseView is lowest and holdView is on
     * top, and the mask covers the pulse and message layers.
     */
    private void initViews() {
        ConstraintLayout ovalConstraintLayout = new ConstraintLayout(getContext());
        ovalConstraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        ));

        maskView = new OvalOverlayView(getContext());
        frameView = new StrokeFrameView(getContext());
        sectorView = new TargetSectorFrameView(getContext());
        holdView = new BrightnessIndicatorView(getContext());
        messageView = new FadingMaskFaceView(getContext());
        pulseView = new HelperLayerView(getContext());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(layoutParams);
        messageView.setLayoutParams(layoutParams);
        frameView.setLayoutParams(layoutParams);
        sectorView.setLayoutParams(layoutParams);
        holdView.setLayoutParams(layoutParams);
        pulseView.setLayoutParams(layoutParams);

        ovalConstraintLayout.addView(pulseView);
        ovalConstraintLayout.addView(messageView);
        ovalConstraintLayout.addView(maskView);
        ovalConstraintLayout.addView(frameView);
        ovalConstraintLayout.addView(sectorView);
        ovalConstraintLayout.addView(holdView);

        addView(ovalConstraintLayout);
    }

    /**
     * Hides the layer and ends the shared pulse, so startOvalAnimation and animateToMessage can
     * run again.
     */
    public final void stopHoldAnimation() {
        BrightnessIndicatorView holdView = this.holdView;
        holdView.updateFaceRect(false, null);
        holdView.setVisibility(GONE);
        stopPulse();
    }

    /**
     * Same as stopHoldAnimation for messageView; it also clears holdAnimating.
     */
    public final void stopStillAnimation() {
        FadingMaskFaceView messageView = this.messageView;
        messageView.updateFaceRect(false, null);
        messageView.setVisibility(GONE);
        stopPulse();
    }

    /**
     * Colours come from the SDK's own overlay style, not from this view's XML attributes; the
     * parsed defaults apply when the theme lacks an entry. The TypedArray is recycled in finally
     * even if reading throws.
     */
    private void loadStyleAttributes(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(R.style.FaceSdkTheme_FaceOverlayStyle, R.styleable.FaceSdk);

        try {
            overlayColorDark = a.getColor(R.styleable.FaceSdk_facesdk_colorOverlayBackgroundDark, Color.parseColor("#A6000000"));
            overlayColorWhite = a.getColor(R.styleable.FaceSdk_facesdk_colorOverlayBackgroundWhite, Color.parseColor("#F0FFFFFF"));
        } finally {
            a.recycle();
        }
    }

    /**
     * Resets each sector's fill and forgets the current sector, so the next valid setCurrSector
     * call always applies.
     */
    public final void clearSectors() {
        for (Object obj : sectorViews)
            ((FaceSectorView) obj).resetSector();
        currSector = -1;
    }

    public final void highlightSector() {
        sectorView.setVisibility(VISIBLE);
    }

    public final void clearHighlight() {
        sectorView.setVisibility(INVISIBLE);
    }

    public final void setSectorCount(int numSectors) {
        sectorView.setNumSectors(numSectors);
    }

    public void setRotation(int rotation) {
    }

    /**
     * Does nothing while a pulse runs or before initOvals has set the oval. Builds a square
     * centred on the oval with half side equal to the oval height divided by k; for example,
     * height 600 and k 3 give half side 200, a 400 by 400 square. startPulse sets holdAnimating,
     * so further calls are ignored until stopPulse.
     */
    private void startOvalAnimation(FaceOverlayView faceOverlayView, float k) {
        if (!holdAnimating && ovalRectF != null) {
            startPulse();
            float halfSize = ovalRectF.height() / k;
            RectF faceRect = new RectF(ovalRectF.centerX() - halfSize, ovalRectF.centerY() - halfSize, ovalRectF.centerX() + halfSize, ovalRectF.centerY() + halfSize);
            faceOverlayView.setOvalRectF(faceRect);
            faceOverlayView.updateFaceRect(true, faceRect);
            faceOverlayView.setVisibility(VISIBLE);
            faceOverlayView.invalidate();
        }
    }

    /**
     * Returns false and does nothing while a pulse runs or before the fit oval exists. Otherwise
     * it starts the pulse and a 1200 ms animation of holdView that ends on fitOvalRectF, and
     * passes the callback holder to the end listener.
     */
    public final boolean animateToMessage(RectF faceRect, CaptureMessage message, ActivityCallbackHolder activityCallbackHolder) {
        if (holdAnimating || fitOvalRectF == null) return false;
        startPulse();
        RectF rect = null;

        // Only this message reads faceRect, which must then be non-null. Its centre and half size
        // are mapped to view pixels the same way computeOvalRect maps a point pair.
        if (message == CaptureMessage.eFL_Message_FitFaceIntoOval) {
            Point faceSize = new Point((int) faceRect.width() / 2, (int) faceRect.height() / 2);
            Point parseCenter = new Point((int) faceRect.centerX(), (int) faceRect.centerY());
            float scaleX = this.scaleX, scaleY = this.scaleY;
            int width = cropWidth, height = cropHeight;
            float dx = (getWidth() - width) / 2.0f, dy = (getHeight() - height) / 2.0f;
            rect = new RectF((parseCenter.x - faceSize.x) * scaleX + dx, (parseCenter.y - faceSize.y) * scaleY + dy,
                    (parseCenter.x + faceSize.x) * scaleX + dx, (parseCenter.y + faceSize.y) * scaleY + dy
            );


            // Mirrors the rectangle across the view: new left is view width minus old right, and
            // new right is view width minus old left.
            rect.set(getWidth() - rect.right, rect.top, getWidth() - rect.left, rect.bottom);
            // With the back camera used as front, each edge is then reflected about the matching
            // edge of the fit oval.
            if (useBackCameraAsFront)
                rect.set(2f * fitOvalRectF.left - rect.left, rect.top, 2f * fitOvalRectF.right - rect.right, rect.bottom);
        }

        // Integer size and centre of the fit oval; the scaling messages grow or shrink around this
        // centre.
        int width = (int) (fitOvalRectF.right - fitOvalRectF.left);
        int height = (int) (fitOvalRectF.bottom - fitOvalRectF.top);
        int oldCenterX = (int) (fitOvalRectF.left + width / 2);
        int oldCenterY = (int) (fitOvalRectF.top + height / 2);

        // MoveAway starts at 1.6 times the size and shrinks to the fit oval; every other scaling
        // message starts at half size and grows.
        float scaleStart = message == CaptureMessage.eFL_Message_MoveAway ? 1.6f : 0.5f;
        float scaleEnd = 1;

        holdView.setVisibility(VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 60);
        valueAnimator.setDuration(1200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        RectF targetRect = rect;
        valueAnimator.addUpdateListener(valueAnimator2 -> {
            // pc runs from 1/60 to 1. For FitFaceIntoOval the top-left corner slides from the
            // mapped face rect to the fit oval while the size stays the fit oval's; for example,
            // left 100 to 300 gives 200 at pc 0.5. Otherwise the scale moves linearly, for example
            // 1.6 to 1 gives 1.3 at pc 0.5.
            float pc = (float) ((int) valueAnimator2.getAnimatedValue()) / 60f;
            if (message == CaptureMessage.eFL_Message_FitFaceIntoOval) {
                float leftStart = targetRect.left;
                float topStart = targetRect.top;
                int l = (int) ((fitOvalRectF.left - leftStart) * pc + leftStart);
                int t = (int) ((fitOvalRectF.top - topStart) * pc + topStart);
                RectF animatedRect = new RectF(l, t, l + width, t + height);
                holdView.setOvalRectF(animatedRect);
            } else {
                float scale = scaleStart + (scaleEnd - scaleStart) * pc;
                RectF animatedRect = new RectF(oldCenterX - width / 2f * scale, oldCenterY - height / 2f * scale, oldCenterX + width / 2f * scale, oldCenterY + height / 2f * scale);
                holdView.setOvalRectF(animatedRect);
            }
            holdView.invalidate();
        });
        valueAnimator.addListener(new HoldAnimationListener(this, activityCallbackHolder));
        valueAnimator.start();
        return true;
    }

    public FaceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadStyleAttributes(context);
        initViews();
    }

    public FaceAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadStyleAttributes(context);
        initViews();
    }

    public final void enableDarkOverlay() {
        darkOverlayEnabled = true;
    }

    /**
     * Does nothing if either rect is null. Animates for 250 ms from rectFW's height to rectF's
     * height, centred on rectFW; OvalRestoreListener receives both rects, the flag and the
     * callback for the end of the animation.
     */
    final void animateOval(RectF rectFW, RectF rectF, boolean animateToTarget, ParameterTypeResolving configurationCallback) {
        if (rectFW == null || rectF == null) return;
        RectF from = rectFW;
        float heightDiff = rectF.height() - rectFW.height();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 60);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateOvalSize(from, heightDiff, animation));
        valueAnimator.addListener(new OvalRestoreListener(this, animateToTarget, rectF, rectFW, configurationCallback));
        valueAnimator.start();
    }

    /**
     * Frame value v in 1..60 gives height = start + diff × v / 60; for example, 400 to 600 at v 30
     * gives 500, so halfSize is 250. The width reuses the height, so the mask hole, ring and frame
     * get a square rect and the oval in it is a circle.
     */
    private void updateOvalSize(RectF from, float heightDiff, ValueAnimator valueAnimator) {
        float startHeight = from.height();
        float dist = heightDiff * (float) ((int) valueAnimator.getAnimatedValue()) / 60f;
        float newHeight = startHeight + dist;
        float halfSize = newHeight / 2f;
        RectF rect = new RectF(from.centerX() - halfSize, from.centerY() - halfSize, from.centerX() + halfSize, from.centerY() + halfSize);
        maskView.overlayRect = rect;
        maskView.clipPath.reset();
        maskView.clipPath.addOval(rect, Path.Direction.CW);
        // INVERSE_EVEN_ODD fills outside the oval, so the overlay covers everything except the
        // hole.
        maskView.clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        sectorView.setOvalRectF(rect);
        frameView.setOvalRectF(rect);
        invalidate();
    }

    /**
     * Grows the hole over 250 ms from 1/60 of toRect's height to its full height, centred on
     * toRect; does nothing for null.
     */
    private void animateOvalTo(RectF toRect) {
        if (toRect == null) return;
        float targetHeight = toRect.height();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 60);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            updateOvalScale(targetHeight, toRect, animation);
        });
        valueAnimator.start();
    }

    /**
     * Size is height × v / 60; for example, 600 at v 15 gives 150. The rect is square as in
     * updateOvalSize, and only the mask and the frame follow it, not the ring.
     */
    private void updateOvalScale(float height, RectF toRect, ValueAnimator valueAnimator) {
        float size = height * (float) ((int) valueAnimator.getAnimatedValue()) / 60f;
        float halfSize = size / 2f;
        RectF rect = new RectF(toRect.centerX() - halfSize, toRect.centerY() - halfSize, toRect.centerX() + halfSize, toRect.centerY() + halfSize);
        maskView.overlayRect = rect;
        maskView.clipPath.reset();
        maskView.clipPath.addOval(rect, Path.Direction.CW);
        maskView.clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        frameView.setOvalRectF(rect);
        invalidate();
    }

    /**
     * Scale and crop values are stored before the list is checked, so animateToMessage can still
     * use them. The list must hold exactly two FacePointPair items: index 0 becomes the fit oval
     * and index 1 the main oval. Otherwise an error is logged and both ovals keep their earlier
     * values. Offsets depend on the view's current size, so the ovals are only centred after
     * layout.
     */
    public final void initOvals(ArrayList faceRectList, float scaleX, float scaleY, int cropWidth, int cropHeight) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;

        if (faceRectList == null || faceRectList.size() != 2) {
            FaceSDK.Instance().LOG.e("Cannot init face area for empty oval area list");
            return;
        }
        fitOvalRectF = computeOvalRect(this, (FacePointPair) faceRectList.get(0), scaleX, scaleY, cropWidth, cropHeight);

        ovalRectF = computeOvalRect(this, (FacePointPair) faceRectList.get(1), scaleX, scaleY, cropWidth, cropHeight);
    }

    public static RectF computeOvalRect(FaceAreaView faceAreaView, FacePointPair facePointPair, float scaleX, float scaleY, int cropWidth, int cropHeight) {
        // A null view gives an empty rect. endPoint acts as the centre and startPoint as the half
        // extents, both scaled and shifted by half the gap between view size and crop size.
        // Example: view width 1080 and crop 1000 give dx 40; centre x 100, half width 40 and scale
        // 2 give left 160 and right 320.
        if (faceAreaView == null) return new RectF(0f, 0f, 0f, 0f);

        int width = cropWidth, height = cropHeight;
        float dx = (faceAreaView.getWidth() - width) / 2.0f, dy = (faceAreaView.getHeight() - height) / 2.0f;
        return new RectF(
                (facePointPair.endPoint.x - facePointPair.startPoint.x) * scaleX + dx, (facePointPair.endPoint.y - facePointPair.startPoint.y) * scaleY + dy,
                (facePointPair.endPoint.x + facePointPair.startPoint.x) * scaleX + dx, (facePointPair.endPoint.y + facePointPair.startPoint.y) * scaleY + dy
        );
    }

    public final void applyConfiguration(UiConfiguration uiConfiguration) {
        // The ring's oval uses the normal stroke colour, and the frame colour follows the current
        // hold-still state.
        sectorView.setTargetSectorColor(uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_SECTOR_TARGET, getResources()));
        sectorView.setOvalColor(uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_STROKE_NORMAL, getResources()));

        strokeActiveColor = uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_STROKE_ACTIVE, getResources());
        strokeNormalColor = uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_STROKE_NORMAL, getResources());
        frameView.setBorderColor(faceHoldStill ? strokeActiveColor : strokeNormalColor);

        sectorColor = uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_SECTOR_ACTIVE, getResources());
        for (Object obj : sectorViews) {
            FaceSectorView faceSectorView = (FaceSectorView) obj;
            faceSectorView.setColor(sectorColor);
        }

        invalidate();
    }

    // The back camera used as front shows the sectors in mirrored order
    private int mapSectorIndex(int sectorIndex) {
        // sectorIndex must be 0..7. Example: index 0 maps to 1 normally and to 5 with the back
        // camera used as front; index 5 maps to 6 or to 8.
        int[] mapping = useBackCameraAsFront ? new int[]{5, 4, 3, 2, 1, 8, 7, 6} : new int[]{1, 2, 3, 4, 5, 6, 7, 8};
        return mapping[sectorIndex];
    }
}
