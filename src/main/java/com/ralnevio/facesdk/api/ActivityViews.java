/*
 * Immutable set of references to the capture screen's views, filled once through the constructor.
 * It holds no logic, and the start screen's views are nested inside it as a StartLayoutViews.
 */
package com.ralnevio.facesdk.api;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnevio.facesdk.view.FaceAreaView;
import com.ralnevio.facesdk.view.animation.AnimationSurfaceView;

/**
 * The views of the face capture screen.
 */
public final class ActivityViews {
    /**
     * The fields are final, so an instance keeps one fixed set of references; a replaced view
     * needs a new ActivityViews.
     */
    public final ConstraintLayout root;
    public final AnimationSurfaceView animationSurface;
    public final ConstraintLayout cameraConstraintLayout;
    public final FrameLayout cameraFrameLayout;
    public final ConstraintLayout rootLayout;
    public final ImageView copyrightLayout;
    public final FaceAreaView faceOverlayLayout;
    /**
     * The start screen's holder is nested here, so the whole view tree travels as one object.
     */
    public final StartLayoutViews startLayout;
    public final FrameLayout uiCustomLayout;
    public final ConstraintLayout uiCustomizationBackLayout;
    public final ConstraintLayout uiCustomizationLayout;
    public final FrameLayout uiFrameLayout;

    /**
     * Arguments are assigned by position, and five ConstraintLayouts and three FrameLayouts sit
     * among them. Swapped arguments of the same type therefore compile without error, so call
     * sites must keep this exact order.
     */
    public ActivityViews(ConstraintLayout root, AnimationSurfaceView animationSurface, ConstraintLayout cameraConstraintLayout,
                         FrameLayout cameraFrameLayout, ConstraintLayout rootLayout, ImageView copyrightLayout,
                         FaceAreaView faceOverlayLayout, StartLayoutViews startLayout, FrameLayout uiCustomLayout,
                         ConstraintLayout uiCustomizationBackLayout, ConstraintLayout uiCustomizationLayout, FrameLayout uiFrameLayout) {
        this.root = root;
        this.animationSurface = animationSurface;
        this.cameraConstraintLayout = cameraConstraintLayout;
        this.cameraFrameLayout = cameraFrameLayout;
        this.rootLayout = rootLayout;
        this.copyrightLayout = copyrightLayout;
        this.faceOverlayLayout = faceOverlayLayout;
        this.startLayout = startLayout;
        this.uiCustomLayout = uiCustomLayout;
        this.uiCustomizationBackLayout = uiCustomizationBackLayout;
        this.uiCustomizationLayout = uiCustomizationLayout;
        this.uiFrameLayout = uiFrameLayout;
    }
}
