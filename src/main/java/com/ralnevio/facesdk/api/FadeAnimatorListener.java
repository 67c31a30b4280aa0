/*
 * Animator listener with no overrides.
 */
package com.ralnevio.facesdk.api;

import android.animation.AnimatorListenerAdapter;

/**
 * Every callback keeps the empty AnimatorListenerAdapter default.
 */
public final class FadeAnimatorListener extends AnimatorListenerAdapter {
}
