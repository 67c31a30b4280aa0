/*
 * An Android fragment that draws the document-capture camera overlay. It owns the buttons, the
 * status and metadata labels, the camera frame with its surrounding preview mask, and the assist,
 * flip, blink and hologram animations. Launch arguments supply the orientation code and root
 * bounds. onCreateView picks a layout for that code, rotates the view and buttons, and binds the
 * views; onViewCreated(View) then enables every guarded setter and reports onUiReady. Each
 * drawFrame call sizes and places the frame on the next frame pass, saves the computed size and
 * shift for the animations and the clipped-rect query, then arms a one-shot layout listener that
 * updates the mask and reports the camera shift once through readyFrame.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.util.Consumer;

import com.ralnevio.common.customization.CustomUiUtil;
import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.documentreader.api.internal.helpers.AnimationHelper;
import com.ralnevio.documentreader.api.internal.helpers.CameraFrameHelper;
import com.ralnevio.documentreader.api.internal.helpers.ProgressBarViewHelper;
import com.ralnevio.documentreader.api.internal.helpers.StatusTextViewHelper;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.HologramRectView;
import com.ralnevio.documentreader.api.internal.utils.LayoutUtil;
import com.ralnevio.documentreader.api.internal.utils.PreviewMaskView;
import com.ralnevio.documentreader.api.internal.utils.orientation.OrientationChecker;
import com.ralnevio.documentreader.api.results.DocLivenessRect;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class RglFragmentUiNew extends RglFragmentUi  {

    /**
     * Kept for the wider class; none of the methods here read it.
     */
    private static final int SCREEN_CLEAR_DELAY = 1000;

    /**
     * Baseline colour for the multipage button; showSkipPageBtn only applies a filter when the
     * configured colour differs from it.
     */
    private int defaultTintColor;
    private int multipageButtonBackgroundColor;

    private AppCompatTextView mSkipPageBtn;
    private ImageButton mLightBtn;
    private ImageButton mCloseBtn;
    private ImageButton mCaptureBtn;
    private ImageButton mCameraSwapBtn;

    private ConstraintLayout mPreviewLayout;
    private ConstraintLayout mOverlayFrameView;

    private ConstraintLayout uiAnimationView;

    private ImageView mFlipOutAnimationIv;
    private ImageView mFlipInAnimationIv;
    private ImageView mHoloAnimationIv;
    private ImageView mSlideInAnimationIv;
    private AnimationHelper.Hologram mHoloAnimationHelper;

    /**
     * Passed to the aspect-ratio lookups in updateOverlayFrameView, so it changes the frame shape
     * only on the next drawFrame.
     */
    private boolean mIsDoublePageSpread = false;
    private DocumentReaderScenario mSelectedScenario;

    /**
     * Used for the frame shape and, through getRadius, for the mask's corner cut-out, so both stay
     * in step.
     */
    private float mCornerRadius = 20.0f;
    private Drawable customDrawable;

    private ProgressBar mProgressBar;
    private TextView mMainStatusTv;
    private TextView mMetaDataTv;

    /**
     * The value -1.0 has its own meaning here: updateStatusPosition and moveStatusToFrame only
     * move the main status label when the multiplier equals -1.0.
     */
    private double statusPositionMultiplier;
    private TextView mCustomStatusTv;
    private double customStatusPositionMultiplier;

    private Guideline guideLine;

    /**
     * True while the two-image flip animation runs; showAssistAnimation refuses to start while it
     * is set.
     */
    private boolean mPageTurning;
    /**
     * Static, so the lock is shared by every instance of this fragment, not only this one.
     */
    private static final Object mutex = new Object();

    private View mPoweredBy;

    private ImageView mBackgroundIv;
    private ConstraintLayout mPassportPageForScreeningLayout;
    private PreviewMaskView mPreviewMaskView;
    private DrawRectangleView mOverlayFocusView;

    private ConstraintLayout mButtonLayout;

    private ConstraintLayout uiCustomLayout;
    private ConstraintLayout uiCustomBackLayout;

    /**
     * Set by onViewCreated(View) and never cleared in this class; after detach, isAdded() is what
     * stops the guarded setters.
     */
    private boolean isViewCreated;
    /**
     * Last touch point on the focus overlay, in that view's coordinates; drawAutoFocusRect draws
     * around it.
     */
    private int autoFocusX;
    private int autoFocusY;
    /**
     * Frame size from the latest updateOverlayFrameView pass; getScaleFactor, the flip sizing and
     * getAvailableShift all read it. Both stay 0 until drawFrame has run once.
     */
    private int mCalculatedFrameWidth;
    private int mCalculatedFrameHeight;

    /**
     * Orientation code from the arguments. 0 selects the default layout, 1 the land_left one and 2
     * the land_right one, and the shift maths branches on the same codes.
     */
    private int orientation;
    private int lastOrientation;
    /**
     * Last crop type passed to drawFrame; setSkipPosition and the layout listener compare it with
     * "none" and "max".
     */
    private String mCropFrame;
    /**
     * Shape code handed to CameraFrameHelper; getRadius treats code 1 differently from every other
     * code.
     */
    private int cameraFrameShapeType = 1;
    private Paint.Cap cameraFrameLineCap;
    private int cameraFrameLineLength;
    private int mCameraFrameOffsetWidth;
    private int mCameraFrameBorderWidth;
    private int mOverlayFrameViewWidth;
    private int mOverlayFrameViewHeight;
    private double mCameraFrameVerticalPositionMultiplier;
    /**
     * -1 means the untouched X or Y of the overlay frame has not been recorded yet.
     * updateOverlayFrameView records it once, and shiftFrame moves the frame relative to it.
     */
    private float initialShift = -1;
    /**
     * Offset that shiftFrame applied to the frame; getClippedFrameRect adds it to the reported
     * rect, and a non-zero value stops later passes from re-applying layout params.
     */
    private int currentPreviewShift = 0;
    /**
     * Shift handed to readyFrame. It can be non-zero even when the frame itself was not moved, as
     * in the "max" and landscape overflow branches.
     */
    private int currentCameraShift = 0;

    /**
     * Camera preview size, stored already swapped into this fragment's axes by
     * setCameraPreviewSize.
     */
    private int frameHeight;
    private int frameWidth;
    private int rootWidth;
    private int rootHeight;
    private int rootBottom;
    private int rootTop;
    private int rootRight;
    private int rootLeft;
    /**
     * Read from dimension resources in onAttach and passed to CameraFrameHelper.getFrameSize.
     */
    private float reg_frame_spacing;
    /**
     * Half of the crop-frame thickness resource. getRadius subtracts it only when the frame is in
     * error state.
     */
    private int borderPaddingWidth;
    private ImageView bleStateIv;

    /**
     * Forwards every standard button press to the host activity by view id. Presses are dropped
     * while mCallbacks is null, which is the case after onDetach.
     */
    private final View.OnClickListener UiButtonClickListener = v -> {
        if (mCallbacks != null) {
            mCallbacks.onButtonClicked(v.getId());
        }
    };

    private void getScreensForStore() {
        String testVariable = "passportPage";
        if (!"none".equals(testVariable)) {
            return;
        }

        setLightBtnVisible(true);
        setLightButtonEnable(true);
        try {
            mPassportPageForScreeningLayout.setBackground(
                    Drawable.createFromStream(getActivity().getAssets().open("passport.jpeg"), null));
        } catch (IOException e) {
            DocumentReader.Instance().LOG.e(e);
        }

        mPassportPageForScreeningLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Listener for views built from the customization JSON. Each click first goes to the global
     * DocumentReader listener, if one is set, and then may trigger a built-in button.
     */
    private final View.OnClickListener onClickListenerCustomization = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (DocumentReader.Instance().onClickListener != null) {
                DocumentReader.Instance().onClickListener.onClick(v);
            }

            // Only Integer tags are dispatched. Tags 1001, 1002, 1003, 1005 and 1006 replay a
            // click on the close, light, capture, skip-page and camera-swap buttons; other values
            // only reach the global listener.
            if (v.getTag() instanceof Integer) {
                switch ((int) v.getTag()) {
                    case 1001:
                        mCloseBtn.callOnClick();
                        break;
                    case 1002:
                        mLightBtn.callOnClick();
                        break;
                    case 1003:
                        mCaptureBtn.callOnClick();

                        break;
                    case 1005:
                        mSkipPageBtn.callOnClick();
                        break;
                    case 1006:
                        mCameraSwapBtn.callOnClick();
                        break;
                }
            }
        }
    };


    /**
     * One-shot consumer: the layout listener calls it with currentCameraShift and then clears it,
     * so it must be set again before each frame draw that should report.
     */
    private Consumer<Integer> readyFrame;
    /**
     * Replaces any pending consumer. A consumer that has already fired is never called again
     * unless it is set once more.
     */
    @Override
    public void setReadyFrame(Consumer<Integer> readyFrame) {
        this.readyFrame = readyFrame;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        onAttach();
    }

    @Override
    protected void onAttach() {
        // The host activity must implement UICallbacks, or this cast throws ClassCastException on
        // attach.
        mCallbacks = (UICallbacks) getActivity();

        reg_frame_spacing =getResources().getDimension(com.ralnevio.common.R.dimen.reg_frame_spacing);
        // The float dimension is cast to int before halving, so the division is an integer
        // division. A thickness of 7.5 px becomes 7, and 7/2 gives 3.
        borderPaddingWidth=(int)getResources().getDimension(com.ralnevio.common.R.dimen.reg_crop_frame_thickness_new)/2;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Missing arguments leave every field at its default of 0, which means the default layout and
     * zero root bounds.
     */
    @Override
    protected void getBundle() {
        Bundle args = getArguments();
        if (args != null) {
            orientation = args.getInt("Orientation", 0);
            lastOrientation = args.getInt("LastOrientation", 0);
            rootWidth=args.getInt("Width", 0);
            rootHeight=args.getInt("Height", 0);
            rootBottom=args.getInt("Bottom", 0);
            rootLeft=args.getInt("Left", 0);
            rootRight=args.getInt("Right", 0);
            rootTop=args.getInt("Top", 0);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Code 2 inflates the right-landscape layout, code 1 the left-landscape one, and any other
        // value, including 0, the default layout.
        int layoutId;
        if (orientation == 2) {
            layoutId = R.layout.ui_layout_new_land_right;
        } else if (orientation == 1) {
            layoutId = R.layout.ui_layout_new_land_left;
        } else {
            layoutId = R.layout.ui_layout_new;
        }

        View view = inflater.inflate(layoutId, container, false);

        mCameraSwapBtn =  view.findViewById(R.id.swapCameraBtn);
        bleStateIv =  view.findViewById(R.id.bleStateIv);
        // The swap and BLE views are looked up here, not in initViews, because they are rotated
        // before the view-level rotation is applied.
        rotateButton(mCameraSwapBtn);
        rotateButton(bleStateIv);
        // Must run before initViews, which expects the view tree to be laid out for the chosen
        // code.
        rotateViewIfNeeded(view);
        initViews(view);
        return view;
    }
    private void rotateViewIfNeeded(View view) {
        // Rotation only happens when the device is physically portrait and a landscape code was
        // chosen; in that case the landscape layout is turned to fit the portrait screen.
        if (!isPortrait(view.getContext()) || orientation == 0) {
            return;
        }
        view.setRotation(-LayoutOrientation.getDegreeValue(orientation));
        // Width and height are swapped because the view is turned by a quarter turn. Root bounds
        // of 1080x2280 give a 2280x1080 view centred in the parent, with rootTop and rootBottom as
        // its left and right margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rootHeight, rootWidth);
        int difference = Math.abs(rootHeight-rootWidth) / 2;
        params.setMargins(rootTop, 0, rootBottom, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);

    }

    private boolean isPortrait(Context context) {
        return OrientationChecker.isPortrait(context);
    }

    private void rotateButton(View button) {
        // Gives the button its old angle so it visibly turns into place: 1 starts at -90 degrees
        // and 2 at +90.
        if (lastOrientation == 1) {
            button.setRotation(-90);
        } else if (lastOrientation == 2) {
            button.setRotation(90);
        }

        // When the new code is 1 or 2 it overrides the start angle from lastOrientation. Code 1
        // starts at 90 degrees, so the button turns from 90 to 0.
        if (orientation == 1) {
            button.setRotation(90);
        } else if (orientation == 2) {
            button.setRotation(-90);
        }
        // Always ends at 0 degrees over 200 ms; with both codes at 0 there is no start rotation
        // and nothing visibly moves.
        button.animate().rotation(0).setDuration(200).start();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs after the views are bound. Setting isViewCreated here enables every
     * isFragmentNotAttached-guarded setter.
     */
    @Override
    protected void onViewCreated(View view) {
        // Posted so the helpers place the labels and indicator after the first layout pass, once
        // view sizes are known. Multipliers changed later are not re-applied by this code.
        view.post(() -> {
            StatusTextViewHelper.MainStatusTextView.updateViewPosition(mMainStatusTv, statusPositionMultiplier, orientation);
            StatusTextViewHelper.CustomStatusTextView.updateViewPosition(mCustomStatusTv, customStatusPositionMultiplier);
            ProgressBarViewHelper.ActivityIndicator.updateViewPosition(mProgressBar, mActivityIndicatorPortraitPositionMultiplier,
                    mActivityIndicatorLandscapePositionMultiplier, orientation);
        });

        isViewCreated = true;
        getScreensForStore();

        if (mCallbacks != null) {
            // The host learns the UI is ready only after isViewCreated is set, so setters it calls
            // in response are not ignored.
            mCallbacks.onUiReady();
        }
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void invalidate() {
        // Redraws only the focus overlay; the frame and mask are refreshed through drawFrame and
        // the layout listener.
        mOverlayFocusView.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any hologram loop while paused; showHologramAnimation must be called again to
        // restart it.
        stopHologramAnimation();
    }




    /**
     * The view fields must all be bound before any guarded setter runs; most setters dereference
     * them without null checks.
     */
    private void initViews(View layout) {
        uiAnimationView = layout.findViewById(R.id.uiAnimationView);
        uiCustomLayout = layout.findViewById(R.id.uiCustomLayout);
        uiCustomBackLayout = layout.findViewById(R.id.uiCustomBackLayout);

        mProgressBar = layout.findViewById(R.id.loadingPb);
        mMainStatusTv = layout.findViewById(R.id.mainStatusTv);
        mCustomStatusTv = layout.findViewById(R.id.customStatusTv);

        mFlipOutAnimationIv = layout.findViewById(R.id.flipOutAnimation);
        mFlipInAnimationIv = layout.findViewById(R.id.flipInAnimation);
        mSlideInAnimationIv = layout.findViewById(R.id.assistAnimationIv);

        mBackgroundIv = layout.findViewById(R.id.customFrameDrawable);
        mHoloAnimationIv = layout.findViewById(R.id.hologramAnimationIv);
        overlayHologram = layout.findViewById(R.id.overlayHologram);
        mLightBtn =layout.findViewById(R.id.lightBtn);
        mCloseBtn = layout.findViewById(R.id.exitBtn);
        mCaptureBtn = layout.findViewById(R.id.captureBtn);
        mSkipPageBtn = layout.findViewById(R.id.skipPageBtn);
        mPassportPageForScreeningLayout = layout.findViewById(R.id.backgroundLayout);
        mOverlayFocusView = layout.findViewById(R.id.overlayFocusView);
        mOverlayFrameView = layout.findViewById(R.id.overlayFrameView);
        mPreviewLayout = layout.findViewById(R.id.previewLayout);
        mPreviewMaskView = layout.findViewById(R.id.previewMaskView);

        mPoweredBy = layout.findViewById(R.id.regulaLogoLayout);
        mMetaDataTv = layout.findViewById(R.id.metaDataLabel);


        guideLine = layout.findViewById(R.id.uiGuideLine);
        mButtonLayout = layout.findViewById(R.id.buttonsLayout);



        // All five standard buttons share one listener that reports view ids, so the host tells
        // them apart by id alone.
        mSkipPageBtn.setOnClickListener(UiButtonClickListener);
        mLightBtn.setOnClickListener(UiButtonClickListener);
        mCloseBtn.setOnClickListener(UiButtonClickListener);
        mCaptureBtn.setOnClickListener(UiButtonClickListener);
        mCameraSwapBtn.setOnClickListener(UiButtonClickListener);


        // Starts transparent so nothing is drawn until drawAutoFocusRect sets a colour.
        mOverlayFocusView.setDrawingColor(Color.TRANSPARENT);
        mOverlayFocusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event, including moves, updates the saved point, so the focus rect
                // follows the last reported position.
                autoFocusX = (int) event.getX();
                autoFocusY = (int) event.getY();
                if (mCallbacks != null) {
                    mCallbacks.onFragmentTouchEvent(event);
                }
                // Always consumes the event, so views underneath the focus overlay never receive
                // these touches.
                return true;
            }
        });

    }

    @Override
    public void toggleLoadingInd(final boolean show) {
        if (isFragmentNotAttached()) {
            return;
        }

        // Hidden uses GONE, so the indicator takes no space in the layout.
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStatusText(String string) {
        if (isFragmentNotAttached()) {
            return;
        }
        mMainStatusTv.setText(string);
    }

    @Override
    public void setMessageColor(boolean isMainText, int color) {
        if (isFragmentNotAttached()) {
            return;
        }
        // Only the main status label is styled; a false flag makes this and the other setMessage
        // methods do nothing.
        if (isMainText) {
            mMainStatusTv.setTextColor(color);
        }
    }

    @Override
    public void setMessageTypeface(boolean isMainText, Typeface typeface) {
        if (isFragmentNotAttached()) {
            return;
        }

        if (isMainText) {
            mMainStatusTv.setTypeface(typeface);
        }
    }

    @Override
    public void setMessageSize(boolean isMainText, int size) {
        if (isFragmentNotAttached()) {
            return;
        }

        if (isMainText) {
            mMainStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void setMessageVisibility(boolean isMainText, int visibility) {
        if (isFragmentNotAttached()) {
            return;
        }

        if (isMainText) {
            mMainStatusTv.setVisibility(visibility);
        }
    }

    @Override
    public void setMessageBackColor(boolean isMainText, int color) {
        if (isFragmentNotAttached()) {
            return;
        }

        if (isMainText) {
            // SRC mode replaces the label's background pixels with the colour instead of tinting
            // them.
            mMainStatusTv.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }



    @Override
    public void setProgressBarColor(int color) {
        if (isFragmentNotAttached()) {
            return;
        }
        // SRC_ATOP keeps the spinner's own alpha, so only its visible pixels take the colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setProgressBarSize(int progressBarSize) {
        // Zero and negative sizes are ignored, which keeps the size from the layout XML.
        if (isFragmentNotAttached() || progressBarSize <=0) {
            return;
        }
        // The size is applied to both width and height, so the indicator stays square.
        ConstraintLayout.LayoutParams progressBarLP = (ConstraintLayout.LayoutParams) mProgressBar.getLayoutParams();
        progressBarLP.width = progressBarSize;
        progressBarLP.height = progressBarSize;
        mProgressBar.setLayoutParams(progressBarLP);
    }

    /**
     * Only read on the next updateOverlayFrameView pass and in the layout listener; calling this
     * alone does not redraw the frame.
     */
    @Override
    public void setCameraFrameBorderWidth(int borderWidth) {
        mCameraFrameBorderWidth = borderWidth;
    }

    /**
     * Has no attach guard; an exception such as a null image view is logged and the call does
     * nothing more.
     */
    @Override
    public void setBorderBackgroundImage(Drawable drawable, ImageView.ScaleType scaleType, Matrix matrix) {
        try {
            customDrawable = drawable;
            mBackgroundIv.setImageDrawable(drawable);
            // A null scale type keeps the current one. MATRIX without a matrix falls to the else
            // branch and sets MATRIX with the view's current matrix.
            if(scaleType!=null) {
                if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                    mBackgroundIv.setScaleType(ImageView.ScaleType.MATRIX);
                    mBackgroundIv.setImageMatrix(matrix);
                } else {
                    mBackgroundIv.setScaleType(scaleType);
                }
            }
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
        }
    }
    /**
     * Only stores the drawable; nothing in this class displays it.
     */
    @Override
    public void setBorderBackgroundImage1(Drawable background) {
        customDrawable = background;
    }

    @Override
    public void setCameraFrameShapeType(int shapeType) {
        cameraFrameShapeType = shapeType;
    }



    /**
     * Used only when the frame shape is next built in updateOverlayFrameView.
     */
    @Override
    public void setCameraFrameLineLength(int lineLength) {
        cameraFrameLineLength = lineLength;
    }

    @Override
    public void setCameraFrameLineCap(Paint.Cap lineCap) {
        cameraFrameLineCap = lineCap;
    }



    @Override
    public void setStatusPositionMultiplier(double multiplier) {
        statusPositionMultiplier = multiplier;
    }

    @Override
    public void setCustomStatusText(SpannableString statusText) {
        if (isFragmentNotAttached()) {
            return;
        }
        // A null text hides the label with INVISIBLE, so its space in the layout is kept.
        if (statusText != null) {
            mCustomStatusTv.setText(statusText);
            mCustomStatusTv.setVisibility(View.VISIBLE);
        } else {
            mCustomStatusTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setResultStatusText(String statusText) {
    }

    @Override
    public void setCustomStatusPositionMultiplier(double multiplier) {
        customStatusPositionMultiplier = multiplier;
    }
    @Override
    public void setMultipageButtonBackgroundColor(int color) {
        multipageButtonBackgroundColor = color;
    }

    @Override
    public void setMultipageButtonText(String string) {
        if (isFragmentNotAttached()) {
            return;
        }
        // A null string leaves the current button text as it is.
        if (string != null) {
            mSkipPageBtn.setText(string);
        }
    }

    @Override
    public void setMultipageButtonTextColor(int color) {
        if (isFragmentNotAttached()) {
            return;
        }
        mSkipPageBtn.setTextColor(color);
    }

    @Override
    public void setMultipageButtonTextFont(Typeface typeface) {
        if (isFragmentNotAttached()) {
            return;
        }
        mSkipPageBtn.setTypeface(typeface);
    }

    @Override
    public void setMultipageButtonTextSize(int size) {
        if (isFragmentNotAttached()) {
            return;
        }
        // The single-argument setTextSize uses scaled pixels, the same unit setMessageSize passes
        // explicitly.
        mSkipPageBtn.setTextSize(size);
    }

    /**
     * The parameter shadows the field, hence the this qualifier.
     */
    @Override
    public void setCameraFrameCornerRadius(float mCornerRadius) {
        this.mCornerRadius = mCornerRadius;
    }

    @Override
    public void setSelectedScenario(DocumentReaderScenario mSelectedScenario) {
        this.mSelectedScenario = mSelectedScenario;
    }

    @Override
    public void setDefaultTintColor(int color) {
        defaultTintColor = color;
    }

    @Override
    public void setBackgroundMaskAlpha(float alpha) {
        if (isFragmentNotAttached()) {
            return;
        }
        mPreviewMaskView.setBackgroundMaskAlpha(alpha);
    }

    @Override
    public void setBackgroundMaskColor(int color) {
        if (isFragmentNotAttached()) {
            return;
        }
        mPreviewMaskView.setBackgroundMaskColor(color);
    }

    /**
     * Returns false without animating when the fragment is not attached or a page flip is running,
     * and true once the animation has been scheduled. Completion is reported through
     * onAnimationShowing(false).
     */
    @Override
    public boolean showAssistAnimation(Drawable drawable, ImageView.ScaleType scaleType, Matrix matrix) {
        if (isFragmentNotAttached()) {
            return false;
        }
        if (mPageTurning) {
            return false;
        }

        // The host is told the animation is showing before it starts; onAnimationShowing(false)
        // arrives only when the fade-out ends.
        if (mCallbacks != null) {
            mCallbacks.onAnimationShowing(true);
        }

            mSlideInAnimationIv.setImageDrawable(drawable);
                if(scaleType!=null) {
                    if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                        mSlideInAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                        mSlideInAnimationIv.setImageMatrix(matrix);
                    } else {
                        mSlideInAnimationIv.setScaleType(scaleType);
                    }
                }

            // Posted so the view has been measured before it is centred and getScaleFactor reads
            // its measured size.
            mSlideInAnimationIv.post(() -> {
                mSlideInAnimationIv.clearAnimation();
                LayoutUtil.centerInParent(mSlideInAnimationIv);

                // Both axes use the X factor. With a factor of 1.0 the image starts at 0.6 and
                // grows back to 1.0.
                final float originalScaleX = getScaleFactor(mSlideInAnimationIv);
                mSlideInAnimationIv.setScaleX(0.6f * originalScaleX);
                mSlideInAnimationIv.setScaleY(0.6f * originalScaleX);

                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f * originalScaleX, originalScaleX);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f * originalScaleX, originalScaleX);
                ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(mSlideInAnimationIv, pvhX, pvhY);
                ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mSlideInAnimationIv, View.ALPHA, 0);

                fadeOutAnim.setInterpolator(new AccelerateInterpolator());
                // Slides in from one and a half widths to the left; a 200 px wide view starts at
                // -300 and ends at 0.
                ObjectAnimator translateInAnim = ObjectAnimator.ofFloat(mSlideInAnimationIv, View.TRANSLATION_X, -1.5f * mSlideInAnimationIv.getWidth(), 0);
                translateInAnim.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                scaleAnim.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                // The fade-out waits 200 ms after the scale step ends, so the full-size image
                // stays visible briefly.
                fadeOutAnim.setStartDelay(200);
                fadeOutAnim.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));

                fadeOutAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mCallbacks != null) {
                            mCallbacks.onAnimationShowing(false);
                        }
                        mSlideInAnimationIv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                // The steps run in order: slide in, then grow, then fade out.
                final AnimatorSet animSet = new AnimatorSet();
                animSet.playSequentially(translateInAnim, scaleAnim, fadeOutAnim);

                // Starts after half the configured scale time. Alpha and visibility are reset
                // first because the previous run left the view invisible with alpha 0.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSlideInAnimationIv.setAlpha(1f);
                        mSlideInAnimationIv.setVisibility(View.VISIBLE);
                        animSet.start();
                    }
                }, getResources().getInteger(R.integer.reg_scale_anim_time) / 2);
            });
        // The return value only shows that the animation was scheduled; the posted work may still
        // be pending.
        return true;
    }

    /**
     * True until onViewCreated(View) has run, or whenever the fragment is no longer added to its
     * activity.
     */
    private boolean isFragmentNotAttached() {
        return !isViewCreated || !isAdded();
    }

    /**
     * Fits the image into the calculated frame and then shrinks it by 20 percent, but never below
     * 0.8. A 400x400 view in a 1000x500 frame gives min(2.5, 1.25) = 1.25, and 1.25 * 0.8 = 1.0;
     * in a 300x300 frame, 0.75 is raised to 1 and gives 0.8.
     */
    private float getScaleFactor(ImageView view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        float scale = Math.min((float)mCalculatedFrameWidth / width, (float) mCalculatedFrameHeight / height);
        return Math.max(scale, 1.0f) * 0.8f;
    }


    @Override
    public void showSkipPageBtn() {
        if (isFragmentNotAttached()) {
            return;
        }
        // The filter is applied only for a colour other than the default tint, so the default case
        // keeps the background drawable untouched.
        if (multipageButtonBackgroundColor != defaultTintColor) {
            mSkipPageBtn.getBackground().setColorFilter(multipageButtonBackgroundColor, PorterDuff.Mode.SRC);
        }
        mSkipPageBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A borderColors array of exactly one entry plays a single-image slide; any other value, null
     * included, plays the two-image 3D flip. Both report start and end through onAnimationShowing.
     */
    @Override
    public void showFlipAnimation(Drawable flipOutDrawable, ImageView.ScaleType flipOutScale,Matrix flipOutMatrix,
                                  Drawable flipInDrawable, ImageView.ScaleType flipInScale,Matrix flipInMatrix, int[] borderColors) {

        if (isFragmentNotAttached()) {
            return;
        }

        if (mCallbacks != null) {
            mCallbacks.onAnimationShowing(true);
        }

        // Configured delays before the motion starts and before the final fade-out begins.
        long startDelay = ProxyParamsCustomization.getNextPageAnimationStartDelay();
        long endDelay = ProxyParamsCustomization.getNextPageAnimationEndDelay();
        if (borderColors != null && borderColors.length == 1) {
            // The starting Y is saved so the end listener can put the view back after the
            // translation.
            final float yInitial = mFlipOutAnimationIv.getY();
            int imageSize;
            int calculatedSize;
            // Sizes the image from the shorter frame side. For a 1000x600 frame, imageSize = 480,
            // the height is 960 and the width is (int)(480/0.71) = 676; a taller frame uses 80
            // percent of the width and a height of 1.42 times that.
            if (mCalculatedFrameHeight < mCalculatedFrameWidth){
                imageSize = (int)(mCalculatedFrameHeight * 0.8f);
                mFlipOutAnimationIv.getLayoutParams().height = 2* imageSize;
                calculatedSize = (int) ((float) imageSize / 0.71f);
                mFlipOutAnimationIv.getLayoutParams().width = calculatedSize;
            }
            else {
                imageSize = (int)(0.8f * mCalculatedFrameWidth);
                mFlipOutAnimationIv.getLayoutParams().width = imageSize;
                mFlipOutAnimationIv.getLayoutParams().height = (int)((float)imageSize*1.42f);
                calculatedSize = imageSize;
            }


            mFlipOutAnimationIv.setRotationY(0);
            mFlipOutAnimationIv.setImageDrawable(flipOutDrawable);
            // Starts the image above its resting Y by calculatedSize/2.8; with 676 that is about
            // 241 px up.
            mFlipOutAnimationIv.setTranslationY(yInitial - calculatedSize / 2.8f);

            final AnimatorSet animSet = new AnimatorSet();
            int halfFlipTime = getResources().getInteger(R.integer.reg_card_flip_time_half);

            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(mFlipOutAnimationIv, View.ALPHA, 0, 1);
            fadeInAnim.setDuration(halfFlipTime);

            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mFlipOutAnimationIv, View.ALPHA, 0);
            fadeOutAnim.setStartDelay(endDelay);
            fadeOutAnim.setDuration(halfFlipTime);

            // Moves the image the same distance below its start over 1200 ms. The ease-in-out
            // interpolator makes the motion slow at both ends.
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(mFlipOutAnimationIv, View.TRANSLATION_Y, yInitial - calculatedSize / 2.8f, yInitial + calculatedSize / 2.8f);
            transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            transAnim.setDuration(1200);
            transAnim.setStartDelay(startDelay);

            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Puts the view back at the saved Y so the next run starts from the same
                    // place.
                    mFlipOutAnimationIv.setY(yInitial);
                    if (mCallbacks != null) {
                        mCallbacks.onAnimationShowing(false);
                    }
                }
            });

            // The order is fade in, then move, then fade out; the move's start delay runs inside
            // the sequence.
            animSet.playSequentially(fadeInAnim, transAnim, fadeOutAnim);
            mFlipOutAnimationIv.setVisibility(View.VISIBLE);
            animSet.start();
            return;
        }

        // Both flip images use the in-image's factor, so the two faces stay the same size during
        // the turn.
        final float originalScaleX = getScaleFactor(mFlipInAnimationIv);
        mFlipInAnimationIv.setScaleX(originalScaleX);
        mFlipInAnimationIv.setScaleY(originalScaleX);
        mFlipOutAnimationIv.setScaleX(originalScaleX);
        mFlipOutAnimationIv.setScaleY(originalScaleX);
        // Fades out any running assist animation so it does not overlap the flip.
        mSlideInAnimationIv.clearAnimation();
        mSlideInAnimationIv.animate().alpha(0).setDuration(300);

        mFlipOutAnimationIv.setImageDrawable(flipOutDrawable);
        mFlipInAnimationIv.setImageDrawable(flipInDrawable);
        mFlipOutAnimationIv.setRotationY(0);
        mFlipInAnimationIv.setRotationY(0);

        if(flipOutScale!=null) {
            if (flipOutScale == ImageView.ScaleType.MATRIX && flipOutMatrix != null) {
                mFlipOutAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mFlipOutAnimationIv.setImageMatrix(flipOutMatrix);
            } else {
                mFlipOutAnimationIv.setScaleType(flipOutScale);
            }
        }
        if(flipInScale!=null) {
            if (flipInScale == ImageView.ScaleType.MATRIX && flipInMatrix != null) {
                mFlipInAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mFlipInAnimationIv.setImageMatrix(flipInMatrix);
            } else {
                mFlipInAnimationIv.setScaleType(flipInScale);
            }
        }

        // Blocks showAssistAnimation until the end listener clears the flag.
        synchronized (mutex) {
            mPageTurning = true;
        }

        final AnimatorSet animSet = new AnimatorSet();
        int halfFlipTime = getResources().getInteger(R.integer.reg_card_flip_time_half);
        int fullFlipTime = getResources().getInteger(R.integer.reg_card_flip_time_full);

        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(mFlipOutAnimationIv, View.ALPHA, 0, 1);
        fadeInAnim.setDuration(halfFlipTime);

        // The front image turns from 0 to -180 degrees while the back image turns from 180 to 0.
        // Halfway through the turn, zero-length fades hide the front and show the back, so the
        // edge-on moment swaps the faces.
        ObjectAnimator flip1 = ObjectAnimator.ofFloat(mFlipOutAnimationIv, View.ROTATION_Y, 0, -180);
        flip1.setDuration(fullFlipTime);

        ObjectAnimator fadeOut1 = ObjectAnimator.ofFloat(mFlipOutAnimationIv, View.ALPHA, 0);
        fadeOut1.setDuration(0);
        fadeOut1.setStartDelay(halfFlipTime);

        ObjectAnimator fadeIn1 = ObjectAnimator.ofFloat(mFlipInAnimationIv, View.ALPHA, 1);
        fadeIn1.setDuration(0);
        fadeIn1.setStartDelay(halfFlipTime);

        // The repeat mode has no effect, because no repeat count is set on this animator.
        ObjectAnimator flip2 = ObjectAnimator.ofFloat(mFlipInAnimationIv, View.ROTATION_Y, 180, 0);
        flip2.setRepeatMode(ValueAnimator.REVERSE);
        flip2.setDuration(fullFlipTime);

        // The two turns and the halfway swaps run together after the configured start delay.
        final AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setStartDelay(startDelay);
        animSetXY.playTogether(flip1, fadeOut1, fadeIn1, flip2);

        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mFlipInAnimationIv, View.ALPHA, 1, 0);
        fadeOutAnim.setDuration(halfFlipTime);
        fadeOutAnim.setStartDelay(endDelay);

        // The whole flip runs as fade in, then the combined turn, then fade out of the back image.
        animSet.playSequentially(fadeInAnim, animSetXY, fadeOutAnim);

        // A larger camera distance reduces perspective distortion; the value is scaled by screen
        // density so it looks the same on every screen density.
        final float scale = getResources().getDisplayMetrics().density * getResources().getInteger(R.integer.reg_camera_distance);
        mFlipOutAnimationIv.setCameraDistance(scale);
        mFlipInAnimationIv.setCameraDistance(scale);
        mFlipOutAnimationIv.setVisibility(View.VISIBLE);

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared under the same lock that set it. onAnimationCancel does nothing, so only
                // a completed run clears the flag.
                synchronized (mutex) {
                    mPageTurning = false;
                }
                if (mCallbacks != null) {
                    mCallbacks.onAnimationShowing(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animSet.start();
    }

    @Override
    public void showBlinkAnimation() {
        uiAnimationView.setAlpha(1.0f);
        uiAnimationView.setVisibility(View.VISIBLE);
        // A short flash of the animation overlay: fully visible at once, then faded to transparent
        // over 250 ms. The view is left VISIBLE with alpha 0.
        uiAnimationView.animate().alpha(0).setDuration(250).start();
    }

    @Override
    public void stopHologramAnimation() {
        // Safe to call repeatedly; the helper is cleared after stopping, so a second call does
        // nothing.
        if (mHoloAnimationHelper == null) {
            return;
        }

        mHoloAnimationHelper.stopAnimation();
        mHoloAnimationHelper = null;
    }

    private HologramRectView overlayHologram;
    @Override
    public void showHologramRect(List<DocLivenessRect> docLivenessRects) {
        // Nothing happens before initViews has bound the view.
        if (overlayHologram == null) return;
        // A non-empty list shows the rects; null or empty hides the overlay and stops it.
        if (docLivenessRects != null && !docLivenessRects.isEmpty()) {
            overlayHologram.setVisibility(View.VISIBLE);
            overlayHologram.setDocLivenessRects(docLivenessRects);
        } else {
            overlayHologram.setVisibility(View.INVISIBLE);
            overlayHologram.stop();
        }
    }

    @Override
    public void showHologramAnimation(int hologramMode, int animTimeMs, Drawable drawable,double deltaVerticalHoloIfShiftEnabled, ImageView.ScaleType scaleType, Matrix matrix) {
        // Replaces any helper reference without stopping the previous one first. This method also
        // has no attach guard, unlike the setters.
        mHoloAnimationHelper = new AnimationHelper.Hologram(mHoloAnimationIv,overlayHologram);
        setHologramImageDrawable(drawable,scaleType,matrix);

        // Uses the same fit-and-shrink factor as the other animations, so it depends on drawFrame
        // having set the calculated frame size.
        final float originalScaleX = getScaleFactor(mHoloAnimationIv);
        mHoloAnimationIv.setScaleX(originalScaleX);
        mHoloAnimationIv.setScaleY(originalScaleX);
        final float scale = getResources().getDisplayMetrics().density * 3000;
        mHoloAnimationIv.setCameraDistance(scale);

        // A delta of exactly 1.0 keeps the layout bias. Otherwise, when a hologram mode is set and
        // the factor is above 1, the delta is compressed around 1.0: 1.5 becomes (1.5 - 1) * 0.2 +
        // 1.0 = 1.1, and 0.5 becomes 0.5 * 0.2 + 0.8 = 0.9.
        double def = 1.0;
        if(deltaVerticalHoloIfShiftEnabled!=1.0) {
            ConstraintLayout.LayoutParams frameLP = (ConstraintLayout.LayoutParams) mHoloAnimationIv.getLayoutParams();
            if (hologramMode != 0 && originalScaleX > 1) {
                if (deltaVerticalHoloIfShiftEnabled < 1.0) {
                    def = 0.8f;
                } else {
                    deltaVerticalHoloIfShiftEnabled -= 1.0;
                }
                deltaVerticalHoloIfShiftEnabled = deltaVerticalHoloIfShiftEnabled * 0.2f + def;
            }
            // Halving maps the multiplier onto the 0..1 bias range; 1.1 gives a bias of 0.55, and
            // with mode 0 a delta of 1.5 gives 0.75.
            double value = 50.0 * deltaVerticalHoloIfShiftEnabled / 100.0; // 50 means center in the screen
            frameLP.verticalBias = (float) value;
            mHoloAnimationIv.setLayoutParams(frameLP);
        }



        // Plays for the given time in milliseconds; stopHologramAnimation or onPause ends it.
        mHoloAnimationHelper.playAnimation(animTimeMs);
    }

    @Override
    public ImageView getBleDeviceImageView() {
        return bleStateIv;
    }

    @Override
    public void setFlipAnimationVisible(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        // Ongoing view animations are cleared before the visibility is forced, so they cannot
        // change it afterwards.
        mFlipOutAnimationIv.clearAnimation();
        mFlipInAnimationIv.clearAnimation();
        mSlideInAnimationIv.clearAnimation();

        mFlipOutAnimationIv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mFlipInAnimationIv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mSlideInAnimationIv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSkipPageVisible(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        mSkipPageBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setChangeFrameBtnVisible(boolean visible) {

    }

    @Override
    public void setBleUiVisible(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        bleStateIv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setBleUiConnected(boolean connected) {
        if (isFragmentNotAttached()) {
            return;
        }
        // A connected state also shows the icon. A disconnected state only swaps the image and
        // leaves the visibility unchanged.
        if(connected)
            setBleUiVisible(true);
        bleStateIv.setImageResource(connected ?
                R.drawable.reg_1110 : R.drawable.reg_1110_disconnect);
    }

    @Override
    public void drawAutoFocusRect(int color, int cornerLength, boolean show) {
        if(mOverlayFocusView == null) {
            return;
        }
        // The rect fades after 1000 ms with a 4 px stroke. It is drawn at the last touch point, or
        // at 0,0 if the overlay has not been touched yet.
        mOverlayFocusView.setFadeAfter(1000);
        mOverlayFocusView.setStrokeWidth(4);
        mOverlayFocusView.setDrawingColor(color);
        // cornerLength is used as both width and height, so the focus marker is square.
        mOverlayFocusView.drawRect(autoFocusX,autoFocusY,cornerLength, cornerLength,show);
    }

    @Override
    public void drawFrame(String cameraFrameCropType, int color, boolean error) {
        if (isFragmentNotAttached()) {
            return;
        }
        // Saved before the posted update runs, so setSkipPosition and the layout listener compare
        // against this crop type.
        mCropFrame = cameraFrameCropType;
        updateOverlayFrameView(cameraFrameCropType, color,error);
    }

    /**
     * For "none" or "max" crops with code 0, the skip button's bottom is attached to the top of
     * the main status label, placing it just above the status text.
     */
    private void setSkipPosition(){
        if(("none".equals(mCropFrame) || "max".equals(mCropFrame)) && orientation == 0 )
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mSkipPageBtn.getLayoutParams();
            layoutParams.bottomToTop = mMainStatusTv.getId();
            mSkipPageBtn.setLayoutParams(layoutParams);

        }
    }

    /**
     * Runs after the next layout pass. It works in order: size the frame, position it, style its
     * border and mask radius, move it once to fit between the guideline and the buttons, then arm
     * the one-shot layout listener.
     */
    private void updateOverlayFrameView(String cameraFrameCropType, int color, boolean error) {
        mOverlayFrameView.post(() -> {
            ConstraintLayout.LayoutParams frameLP = (ConstraintLayout.LayoutParams) mOverlayFrameView.getLayoutParams();
            // The container size is cached from the first pass that has both sides non-zero. Later
            // passes reuse it, so the frame maths always measures against the same container size.
            if (mOverlayFrameViewWidth == 0 || mOverlayFrameViewHeight == 0) {
                mOverlayFrameViewWidth = mOverlayFrameView.getWidth();
                mOverlayFrameViewHeight = mOverlayFrameView.getHeight();
            }

            // Records the untouched X or Y of the frame once; every later shift is applied
            // relative to it.
            if (initialShift == -1)
                initialShift = orientation == 0 ? mOverlayFrameView.getY() : mOverlayFrameView.getX();

            // Both ratios are looked up from the crop type, the double-page flag and the scenario,
            // and getFrameSize picks the one for the current orientation.
            double cameraFramePortraitAspectRatio = ProxyParamsCustomization.getCameraFramePortraitAspectRatio(cameraFrameCropType, mIsDoublePageSpread, mSelectedScenario);
            double cameraFrameLandscapeAspectRatio = ProxyParamsCustomization.getCameraFrameLandscapeAspectRatio(cameraFrameCropType, mIsDoublePageSpread, mSelectedScenario);

            // Writes the size into the layout params and into the fields the animations read, in
            // the same assignment.
            CameraFrameHelper.FrameSize frameSize = CameraFrameHelper.getFrameSize(cameraFrameCropType, orientation, mOverlayFrameViewWidth, mOverlayFrameViewHeight,
                    frameWidth, frameHeight, cameraFramePortraitAspectRatio, cameraFrameLandscapeAspectRatio, reg_frame_spacing, mCameraFrameOffsetWidth);
            mCalculatedFrameWidth = frameLP.width = frameSize.getWidth();
            mCalculatedFrameHeight = frameLP.height = frameSize.getHeight();
            boolean frameLPedited = false;

            // A multiplier from 0 to 2, outside "max" crops and only for code 0, places the frame
            // by vertical bias between the guideline and the button bar. 1.0 centres it, 0 puts it
            // at the top and 2 at the bottom.
            if (mCameraFrameVerticalPositionMultiplier != -1.0 && mCameraFrameVerticalPositionMultiplier >= 0 && mCameraFrameVerticalPositionMultiplier <= 2 &&
                    orientation == 0 && !cameraFrameCropType.equals("max")) {
                frameLPedited = true;
                double value = 50 * mCameraFrameVerticalPositionMultiplier / 100; // 50 means center in the screen
                frameLP.verticalBias = (float) value;
                frameLP.topToTop = guideLine.getId();
                frameLP.bottomToTop = mButtonLayout.getId();
                mOverlayFrameView.setLayoutParams(frameLP);
            }

            // Once a shift has been applied, the layout params are not re-applied here, so a
            // relayout does not undo the manual offset.
            if (currentPreviewShift == 0) {
                mOverlayFrameView.setLayoutParams(frameLP);
            }

            // Shows the logo view when the initialization response allows it, and hides it
            // otherwise.
            if (DocumentReader.Instance().initializationResponse.isShowLogo()) {
                mPoweredBy.setVisibility(View.VISIBLE);
            } else {
                mPoweredBy.setVisibility(View.INVISIBLE);
            }


            Shape cameraFrameShape =
                    CameraFrameHelper.getCameraFrameShape(cameraFrameShapeType, mCornerRadius, cameraFrameLineLength, frameSize.getWidth(), frameSize.getHeight());

            mOverlayFrameView.setAlpha(1f);

            // A "none" crop draws no border, though the mask radius below is still set.
            Drawable background = cameraFrameCropType.equals("none") ? null :
                    CameraFrameHelper.getLayerDrawableNew(cameraFrameShape, cameraFrameLineCap,mCameraFrameBorderWidth, borderPaddingWidth, color,error);

            mOverlayFrameView.setBackground(background);
            // The mask corners are inset by the border so the cut-out sits inside the drawn
            // border.
            float[] radius = getRadius(error, borderPaddingWidth);
            mPreviewMaskView.setRadius(radius);

            // The longer side of the container is the reference point that getShiftFromCenter
            // measures against.
            int frameSideCenter =  Math.max(mOverlayFrameViewWidth, mOverlayFrameViewHeight);
            int toolbarWidthOrHeight = mCloseBtn.getHeight();
            int availableHeight = getAvailableShift(orientation);
            int maxFrameHeight = getMaxFrameHeight(orientation);
            int shiftFromCenter = getShiftFromCenter(orientation, frameSideCenter);
            int currentFrameHeight = orientation == 0 ? mCalculatedFrameHeight : mCalculatedFrameWidth;

            // Moves the frame only when it was not placed by the multiplier, is still at its
            // recorded start position (so it is moved once), and the room between the guideline
            // and the buttons exceeds the frame's size along the shift axis.
            if (!frameLPedited && initialShift == (orientation == 0 ? mOverlayFrameView.getY() : mOverlayFrameView.getX()) && maxFrameHeight > currentFrameHeight) {
                // True when the space above the frame is more than 2.3 toolbar heights. With 300
                // px of space and 100 px toolbars, 300 > 230, so the frame moves up by 70.
                boolean isToolbarOffsetEnough = availableHeight > 2.3f * toolbarWidthOrHeight;

                if (orientation == 0 && !cameraFrameCropType.equals("max") && !cameraFrameCropType.equals("none") && isToolbarOffsetEnough) {
                    currentPreviewShift = currentCameraShift = (int) -(availableHeight - 2.3f * toolbarWidthOrHeight);
                } else {
                    // Without enough toolbar room, or in landscape, the frame moves by half of the
                    // offset from the centre instead.
                    currentPreviewShift = currentCameraShift = -shiftFromCenter / 2;
                }

                // Passes half the spare space. A room of 900 with a frame of 700 gives 100, which
                // decides whether the status label must move onto the frame.
                moveStatusToFrame((maxFrameHeight - currentFrameHeight) / 2);
                // Moves the frame and, with it, the labels, the progress bar and the animation
                // images.
                shiftFrame(orientation, currentPreviewShift);

            } else if (orientation == 0 && currentPreviewShift == 0 && cameraFrameCropType.equals("max") && maxFrameHeight < currentFrameHeight) {

                // A "max" frame taller than the room is stretched between the guideline and the
                // buttons by using a zero height. The camera still receives half the offset from
                // the centre.
                frameLP.height = 0;
                frameLP.topToTop = guideLine.getId();
                frameLP.bottomToTop = mButtonLayout.getId();
                currentCameraShift = -shiftFromCenter / 2;
                moveStatusToFrame((maxFrameHeight - currentFrameHeight) / 2);

            } else if (orientation == 1 && currentPreviewShift == 0 && !cameraFrameCropType.equals("none") && maxFrameHeight < currentFrameHeight) {

                // Code 1 anchors the frame between the button bar and the guideline with a zero
                // width. Code 2 does the same with the anchors mirrored.
                frameLP.leftToRight = mButtonLayout.getId();
                frameLP.rightToRight = guideLine.getId();
                frameLP.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                frameLP.width = 0;
                mOverlayFrameView.setLayoutParams(frameLP);

                currentCameraShift = -shiftFromCenter / 2;
            } else if (orientation == 2 && currentPreviewShift == 0 && !cameraFrameCropType.equals("none") && maxFrameHeight < currentFrameHeight) {

                frameLP.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                frameLP.leftToLeft = guideLine.getId();
                frameLP.rightToLeft = mButtonLayout.getId();
                frameLP.width = 0;
                mOverlayFrameView.setLayoutParams(frameLP);

                currentCameraShift = -shiftFromCenter / 2;
            } else if (orientation == 0 && cameraFrameCropType.equals("none") && frameHeight > maxFrameHeight) {
                // A "none" crop with a preview taller than the room keeps the status label just
                // above the button bar.
                moveStatusAboveButton();
            }
            setSkipPosition();
            // Armed once per pass; the listener removes itself after its first callback.
            mOverlayFrameView.addOnLayoutChangeListener(mOverlayFrameViewListener);
        });
    }

    /**
     * The result is cut to whole pixels. Radius 20, shape 1, border 4, padding 3 and error state
     * give 20 - 7 = 13; shape 1 with no error gives 16; any other shape subtracts half the border,
     * 20 - 2 = 18.
     */
    private float[] getRadius(boolean error, int borderPaddingWidth) {
        float r = (int) (mCornerRadius
                - (cameraFrameShapeType == 1 ?
                (mCameraFrameBorderWidth + borderPaddingWidth * (error?1:0)) : mCameraFrameBorderWidth / 2f));
        // All four corners use the same x and y radius, as the eight-value radius array format
        // requires.
        return new float[]{r, r, r, r, r, r, r, r};

    }

    /**
     * Clears both top anchors so the bottom anchor to the button bar alone decides where the label
     * sits.
     */
    private void moveStatusAboveButton() {
        ConstraintLayout.LayoutParams statusLP = (ConstraintLayout.LayoutParams) mMainStatusTv.getLayoutParams();
        statusLP.topToTop = ConstraintLayout.LayoutParams.UNSET;
        statusLP.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        statusLP.bottomToTop = mButtonLayout.getId();
        mMainStatusTv.setLayoutParams(statusLP);
    }

    private void moveStatusToFrame(int availableHeight) {
        // Only for code 0 and a status multiplier of -1.0. With 100 px of spare space and a 50 px
        // label, 100 < 125, so the label's bottom is attached to the frame's bottom and the label
        // sits inside the frame.
        if (statusPositionMultiplier == -1.0 && orientation == 0 && availableHeight < 2.5 * mMainStatusTv.getHeight()) {
            ConstraintLayout.LayoutParams statusLP = (ConstraintLayout.LayoutParams) mMainStatusTv.getLayoutParams();
            statusLP.topToTop = ConstraintLayout.LayoutParams.UNSET;
            statusLP.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            statusLP.bottomToBottom = mOverlayFrameView.getId();
            mMainStatusTv.setLayoutParams(statusLP);
        }
    }

    /**
     * Half the container's extent left beside the calculated frame, measured vertically for code 0
     * and horizontally for 1 and 2. Other codes return 0.
     */
    private int getAvailableShift(int orientation) {
        switch (orientation) {
            case 0:
                return (mOverlayFrameViewHeight - mCalculatedFrameHeight) / 2;
            case 2:
            case 1:
                return (mOverlayFrameViewWidth - mCalculatedFrameWidth) / 2;
        }
        return 0;
    }

    /**
     * Distance between the guideline and the button bar: Y positions for code 0, X positions with
     * the bar's far edge for code 1, and the bar's near edge for code 2.
     */
    private int getMaxFrameHeight(int orientation) {
        switch (orientation) {
            case 0:
                return (int) (mButtonLayout.getY() - guideLine.getY());
            case 1:
                return (int) Math.abs(mButtonLayout.getX() + mButtonLayout.getWidth() - guideLine.getX());
            case 2:
                return (int) Math.abs(mButtonLayout.getX() - guideLine.getX());
        }
        return 0;
    }

    /**
     * Offset of the frame's reference side from the guideline and button bar along the shift axis.
     * Callers halve it and negate it to get the shift.
     */
    private int getShiftFromCenter(int orientation, int frameSideCenter) {
        switch (orientation) {
            case 0:
                return (int) (frameSideCenter - mButtonLayout.getY() - guideLine.getY());
            case 1:
                return (int) Math.abs(mButtonLayout.getX() + mButtonLayout.getWidth() - (frameSideCenter - guideLine.getX()));
            case 2:
                return (int) (frameSideCenter - mButtonLayout.getX() - guideLine.getX());
        }
        return 0;
    }

    /**
     * Moves the frame relative to initialShift. Code 0 also moves the status label, the progress
     * bar, both flip images and the hologram image; codes 1 and 2 move only the labels.
     */
    private void shiftFrame(int orientation, int shift) {
        if (orientation == 0) {
            mOverlayFrameView.setY(initialShift + shift);
            updateStatusPosition(orientation, shift);
            updateProgressBarPosition(orientation, shift);

            int yPos = (int) mFlipOutAnimationIv.getY();
            int yPos2 = (int) mFlipInAnimationIv.getY();
            mFlipOutAnimationIv.setY(yPos + shift);
            mFlipInAnimationIv.setY(yPos2 + shift);
        } else if(orientation == 1) {
            // Code 1 negates both the position and the label shift, which mirrors the move for
            // that rotated layout.
            mOverlayFrameView.setX(-(initialShift + shift));
            updateStatusPosition(orientation, -shift);
        } else if(orientation== 2){
            mOverlayFrameView.setX(initialShift + shift);
            updateStatusPosition(orientation,shift);
        }
        // Only code 0 moves the hologram image; the helper returns at once for the landscape
        // codes.
        updateHoloAnimationPosition(orientation, shift);
    }


    private void updateHoloAnimationPosition(int orientation, int shift) {
        if (orientation == 0) {
            mHoloAnimationIv.setY(mHoloAnimationIv.getY() + shift);
        }
    }

    /**
     * The main label follows the shift only when its multiplier equals -1.0. The custom label
     * follows only in the landscape codes, along X.
     */
    private void updateStatusPosition(int orientation, int shift) {
        if (statusPositionMultiplier == -1.0) {
            if (orientation == 0) {
                int yPos = (int) mMainStatusTv.getY();
                mMainStatusTv.setY(yPos + shift);
            } else {
                int xPos = (int) mMainStatusTv.getX();
                mMainStatusTv.setX(xPos + shift);
            }

        }
        if(orientation == 1 || orientation == 2) {
            int xPos = (int) mCustomStatusTv.getX();
            mCustomStatusTv.setX(xPos + shift);
        }
    }

    /**
     * Moves the indicator along Y in code 0, and only when its portrait multiplier equals -1.0.
     */
    private void updateProgressBarPosition(int orientation, int shift) {
        if (mActivityIndicatorPortraitPositionMultiplier == -1.0 && orientation == 0) {
            int xPos = (int) mProgressBar.getY();
            mProgressBar.setY(xPos + shift);
        }
    }

    /**
     * Returns null until the view exists. The rect is the frame's drawing area in the preview
     * layout's coordinates, plus any manual shift.
     */
    @Override
    public Rect getClippedFrameRect() {
        if (isFragmentNotAttached() || mOverlayFrameView == null || mPreviewLayout == null) {
            return null;
        }
        android.graphics.Rect cameraFrameCoordinatesOnScreen = new android.graphics.Rect();
        // The drawing rect starts at the view's own origin, so it must be offset into the parent's
        // coordinates.
        mOverlayFrameView.getDrawingRect(cameraFrameCoordinatesOnScreen);

        mPreviewLayout.offsetDescendantRectToMyCoords(mOverlayFrameView, cameraFrameCoordinatesOnScreen);

        // The manual shift from shiftFrame is added here so the reported rect matches where the
        // frame was moved.
        if (initialShift != -1 && currentPreviewShift != 0) {
            shiftRect(cameraFrameCoordinatesOnScreen);
        }
        return cameraFrameCoordinatesOnScreen;
    }

    /**
     * Code 0 moves top and bottom by the shift, code 1 moves left and right by the negated shift,
     * and code 2 by the shift itself; other codes leave the rect unchanged.
     */
    private void shiftRect(android.graphics.Rect cameraFrameCoordinatesOnScreen) {
        switch (orientation) {
            case 0:
                cameraFrameCoordinatesOnScreen.top = (int) (cameraFrameCoordinatesOnScreen.top + currentPreviewShift);
                cameraFrameCoordinatesOnScreen.bottom = (int) (cameraFrameCoordinatesOnScreen.bottom + currentPreviewShift);
                break;
            case 1:
                cameraFrameCoordinatesOnScreen.left = (int) (cameraFrameCoordinatesOnScreen.left + -currentPreviewShift);
                cameraFrameCoordinatesOnScreen.right = (int) (cameraFrameCoordinatesOnScreen.right + -currentPreviewShift);
                break;
            case 2:
                cameraFrameCoordinatesOnScreen.left = (int) (cameraFrameCoordinatesOnScreen.left + currentPreviewShift);
                cameraFrameCoordinatesOnScreen.right = (int) (cameraFrameCoordinatesOnScreen.right + currentPreviewShift);
                break;
        }
    }

    /**
     * Any widget orientation other than the zero-code degree value swaps the axes. A 1920x1080
     * preview is stored as a width of 1080 and a height of 1920.
     */
    @Override
    public void setCameraPreviewSize(int cameraWidgetOrientation, int frameWidth, int frameHeight) {
        if (cameraWidgetOrientation != LayoutOrientation.getDegreeValue(0)) {
            this.frameWidth = frameHeight;
            this.frameHeight = frameWidth;
        } else {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }
    }






    /**
     * A null value is treated as false; the new value takes effect on the next drawFrame.
     */
    @Override
    public void setDoublePageSpread(Boolean isDoublePageSpread) {
        mIsDoublePageSpread = isDoublePageSpread != null && isDoublePageSpread;
    }

    @Override
    public void setMetaDataText(String string) {
        if (isFragmentNotAttached()) {
            return;
        }
        // Setting the text also makes the label visible.
        mMetaDataTv.setText(string);
        setMetaDataVisibility(true);
    }

    @Override
    public void setMetaDataVisibility(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        mMetaDataTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCameraFrameOffsetWidth(int offsetWidth) {
        mCameraFrameOffsetWidth = offsetWidth;
    }

    @Override
    public void setCameraFrameVerticalPositionMultiplier(double multiplier) {
        mCameraFrameVerticalPositionMultiplier = multiplier;
    }

    @Override
    public void setLightBtnImageDrawable(Drawable drawable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mLightBtn.setImageDrawable(drawable);
    }

    @Override
    public void setLightBtnVisible(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        mLightBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCaptureBtnImageDrawable(Drawable drawable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCaptureBtn.setImageDrawable(drawable);

    }

    @Override
    public void setCaptureBtnVisible(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCaptureBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCaptureBtnEnable(boolean enable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCaptureBtn.setEnabled(enable);
        // A disabled button is dimmed to 180 of 255 image alpha; the same values are used for the
        // swap, close and light buttons.
        mCaptureBtn.setImageAlpha(enable ? 255 : 180);
    }

    @Override
    public void setCameraSwapBtnImageDrawable(Drawable drawable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCameraSwapBtn.setImageDrawable(drawable);
    }

    @Override
    public void setCameraSwapBtnVisible(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCameraSwapBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSwapButtonEnable(boolean enable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCameraSwapBtn.setEnabled(enable);
        mCameraSwapBtn.setImageAlpha(enable ? 255 : 180);
    }

    @Override
    public void setChangeFrameBtnImageDrawable(Drawable drawable) {

    }

    @Override
    public void setMultipageBtnImageDrawable(Drawable drawable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mSkipPageBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }


    @Override
    public void setCloseBtnImageDrawable(Drawable drawable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCloseBtn.setImageDrawable(drawable);
    }

    @Override
    public void setCloseBtnVisible(boolean visible) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCloseBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCloseButtonEnable(boolean enable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mCloseBtn.setEnabled(enable);
        mCloseBtn.setImageAlpha(enable ? 255 : 180);
    }

    @Override
    public void lightButtonCallOnClick() {
        if (isFragmentNotAttached()) {
            return;
        }
        mLightBtn.callOnClick();
    }

    @Override
    public void setLightButtonEnable(boolean enable) {
        if (isFragmentNotAttached()) {
            return;
        }
        mLightBtn.setEnabled(enable);
        mLightBtn.setImageAlpha(enable ? 255 : 180);
    }

    @Override
    public void setHologramImageDrawable(Drawable drawable, ImageView.ScaleType scaleType, Matrix matrix) {
        if (isFragmentNotAttached()) {
            return;
        }
        mHoloAnimationIv.setImageDrawable(drawable);
        if(scaleType!=null) {
            if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                mHoloAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mHoloAnimationIv.setImageMatrix(matrix);
            } else {
                mHoloAnimationIv.setScaleType(scaleType);
            }
        }
    }

    /**
     * Code 0 sets the button heights; the landscape codes set widths, because the toolbar then
     * runs along the side. The existing params are changed in place.
     */
    @Override
    public void setToolbarHeight(int height) {
        if (isFragmentNotAttached()) {
            return;
        }
        // Only the capture, light and swap buttons are resized; the close and skip buttons keep
        // their size.
        if(orientation == 0){
            mCaptureBtn.getLayoutParams().height = height;
            mLightBtn.getLayoutParams().height = height;
            mCameraSwapBtn.getLayoutParams().height = height;
        }
        else {
            mCaptureBtn.getLayoutParams().width = height;
            mLightBtn.getLayoutParams().width = height;
            mCameraSwapBtn.getLayoutParams().width = height;
        }
    }

    /**
     * Rebuilds both custom layers from scratch on every call. A null JSON object just clears them.
     */
    @Override
    public void setUiCustomizationLayer(JSONObject jsonObject) {
        if(uiCustomLayout != null && uiCustomBackLayout != null) {
            uiCustomLayout.removeAllViews();
            uiCustomBackLayout.removeAllViews();

            // Clicks on the generated views go through onClickListenerCustomization, which can
            // replay the standard buttons by tag.
            if(jsonObject != null){
                CustomUiUtil.addViewObjects(uiCustomLayout,uiCustomBackLayout,jsonObject,onClickListenerCustomization);
            }

            uiCustomLayout.requestLayout();
            uiCustomBackLayout.requestLayout();
        }
    }



    /**
     * Runs on the first layout change after each frame update. It updates the mask cut-out and
     * sends the pending readyFrame, then removes itself.
     */
    private final View.OnLayoutChangeListener mOverlayFrameViewListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            final Rect cameraFrameRect = getClippedFrameRect();
            // With a visible border the cut-out shrinks by the border width on each side. A rect
            // from 104 to 496 tall with a 4 px border becomes 108 to 492, so the border stays
            // drawn over the mask.
            if (!"none".equals(mCropFrame)) {
                // Hide cutout for camera frame border
                cameraFrameRect.bottom -= mCameraFrameBorderWidth;
                cameraFrameRect.top += mCameraFrameBorderWidth;
                cameraFrameRect.right -= mCameraFrameBorderWidth;
                cameraFrameRect.left += mCameraFrameBorderWidth;
            }

            // The mask is redrawn right away so the cut-out follows the frame.
            mPreviewMaskView.setRect(cameraFrameRect);
            mPreviewMaskView.invalidate();

            // The host receives the camera shift only once per setReadyFrame call, because the
            // consumer is cleared after use.
            if(readyFrame!=null) {
                android.graphics.Rect cameraFrame =new android.graphics.Rect();
                mOverlayFrameView.getDrawingRect(cameraFrame);
                readyFrame.accept(currentCameraShift);
                readyFrame = null;
            }
            // Removing itself keeps later unrelated relayouts from moving the mask or firing
            // callbacks; the next drawFrame arms it again.
            mOverlayFrameView.removeOnLayoutChangeListener(mOverlayFrameViewListener);

        }
    };
}
