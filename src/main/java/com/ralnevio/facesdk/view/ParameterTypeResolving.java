package com.ralnevio.facesdk.view;

import android.animation.Animator;

/**
 * Redraws the face area once its oval has been animated back to size.
 */
final class ParameterTypeResolving {
    private final FaceAreaView faceAreaView;

    ParameterTypeResolving(FaceAreaView faceAreaView) {
        this.faceAreaView = faceAreaView;
    }

    void onAnimationEnd(Animator animation) {
        faceAreaView.invalidate();
    }
}
