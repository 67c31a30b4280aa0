package com.ralnevio.facesdk;

import android.animation.Animator;

/**
 * Told when an overlay animation the capture screen waits for has ended.
 */
public interface ActivityCallbackHolder {
    void onAnimationEnd(Animator animation);
}
