/*
 * Immutable set of references to the start screen's views, filled once through the constructor and
 * nested in ActivityViews as its startLayout. It holds no logic.
 */
package com.ralnevio.facesdk.api;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the liveness start (onboarding) screen.
 */
public final class StartLayoutViews {
    /**
     * Every field is public and final, so callers use the views directly without getters.
     */
    public final ConstraintLayout root;
    public final ImageView accessoriesImageView;
    public final TextView accessoriesTextView;
    public final ImageView cameraLevelImageView;
    public final TextView cameraLevelTextView;
    /**
     * Only the button views are kept here; no click listener is stored.
     */
    public final ImageButton exitBtn;
    public final TextView getReadyTextView;
    public final TextView headerTextView;
    public final ImageView illuminationImageView;
    public final TextView illuminationTextView;
    public final ScrollView livenessStartScrollLayout;
    public final Button startBtn;

    /**
     * Arguments are assigned by position, and five TextViews and three ImageViews sit among them.
     * Swapped arguments of one type therefore compile silently, so call sites must keep this
     * order.
     */
    public StartLayoutViews(ConstraintLayout root, ImageView accessoriesImageView, TextView accessoriesTextView,
                            ImageView cameraLevelImageView, TextView cameraLevelTextView, ImageButton exitBtn,
                            TextView getReadyTextView, TextView headerTextView, ImageView illuminationImageView,
                            TextView illuminationTextView, ScrollView livenessStartScrollLayout, Button startBtn) {
        this.root = root;
        this.accessoriesImageView = accessoriesImageView;
        this.accessoriesTextView = accessoriesTextView;
        this.cameraLevelImageView = cameraLevelImageView;
        this.cameraLevelTextView = cameraLevelTextView;
        this.exitBtn = exitBtn;
        this.getReadyTextView = getReadyTextView;
        this.headerTextView = headerTextView;
        this.illuminationImageView = illuminationImageView;
        this.illuminationTextView = illuminationTextView;
        this.livenessStartScrollLayout = livenessStartScrollLayout;
        this.startBtn = startBtn;
    }
}
