/*
 * Shows hint text that fades in when a new non-empty hint arrives and hides the view when the hint
 * is null or empty. setHintText ignores a repeat of the current text. The XML constructors read
 * one boolean attribute and pass it to setShowBlinkingAnimation.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralnevio.facesdk.R;

public final class NotificationTextView extends AppCompatTextView {

    /**
     * Last text passed to setHintText; because it starts empty, an initial empty hint does
     * nothing.
     */
    private String hintText = "";

    public NotificationTextView(Context context) {
        super(context);
    }

    /**
     * Non-empty text animates alpha to 1 over 250 ms and sets the text and visibility only in the
     * end action, so the new text appears once the fade ends. Null or empty text cancels any
     * pending fade along with its end action, then hides the view at alpha 0.
     */
    public void setHintText(String text) {
        if (hintText != null && hintText.equals(text)) {
            return;
        }

        hintText = text;
        if (text != null && !text.isEmpty()) {
            animate().withEndAction(() -> {
                setText(text);
                setVisibility(VISIBLE);
            }).alpha(1f).setDuration(250).start();
        } else {
            animate().cancel();
            setAlpha(0f);
            setVisibility(GONE);
        }
    }

    public NotificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute defaults to false when absent, and the array is recycled even if reading
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NotificationTextView, 0, 0);
        try {
            setShowBlinkingAnimation(a.getBoolean(R.styleable.NotificationTextView_facesdk_showBlinkingAnimation, false));
        } finally {
            a.recycle();
        }
    }

    public NotificationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Same attribute read as the two-argument constructor, with the same default and
        // recycling.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NotificationTextView, 0, 0);
        try {
            setShowBlinkingAnimation(a.getBoolean(R.styleable.NotificationTextView_facesdk_showBlinkingAnimation, false));
        } finally {
            a.recycle();
        }
    }

    public void setShowBlinkingAnimation(boolean value) {
    }
}
