/*
 * Wraps another click listener and runs a 50 ms vibration through VibrationUtils before passing
 * the same view to it.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.view.View;

/**
 * Click listener that gives a short vibration before handing the click on.
 */
public class VibrationClickListener implements View.OnClickListener {

    private static final long VIBRATION_MS = 50;
    private final Context context;
    private final View.OnClickListener listener;

    public VibrationClickListener(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The vibration call comes first, so feedback is given even when the wrapped listener
        // finishes the activity.
        VibrationUtils.vibrate(context, VIBRATION_MS);
        listener.onClick(v);
    }
}
