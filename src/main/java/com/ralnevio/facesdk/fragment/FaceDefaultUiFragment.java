/*
 * Concrete camera-screen UI that binds the default layout's exit, light, swap and hint views and
 * keeps each one in its own field when the base class asks for it during view creation. When the
 * screen-light state changes, it picks one tint for all three buttons and separate text and
 * background colours for the hint label. These come from uiConfiguration when it is present; the
 * buttons alone fall back to built-in colours when it is not. A light-button click is passed to
 * the base class first, then the light button's icon is swapped to the on or off image.
 */
package com.ralnevio.facesdk.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.configuration.UiConfiguration;
import com.ralnevio.facesdk.enums.CustomizationColor;
import com.ralnevio.facesdk.enums.CustomizationFont;
import com.ralnevio.facesdk.enums.CustomizationImage;

public class FaceDefaultUiFragment extends FaceUiFragment {
    private TextView mHintView;
    private View mSwapCameraBtn;
    private View mCloseBtn;
    private View mFlashLightBtn;

    /**
     * Each getter is called once by the base onCreateView; keeping the view in a field lets the
     * update methods below recolour it without another lookup.
     */
    @Override protected View getCloseButton(View view) {
        mCloseBtn = view.findViewById(R.id.exitBtn);
        return mCloseBtn;
    }

    @Override protected View getFlashLightButton(View view) {
        mFlashLightBtn = view.findViewById(R.id.lightBtn);
        return mFlashLightBtn;
    }

    @Override protected TextView getNotificationView(View view) {
        mHintView = view.findViewById(R.id.notificationTv);
        return mHintView;
    }
    @Override protected int getResourceLayoutId() {
        return R.layout.facesdk_fragment_default_ui;
    }

    @Override protected View getSwapCameraButton(View view) {
        mSwapCameraBtn = view.findViewById(R.id.swapCameraBtn);
        return mSwapCameraBtn;
    }

    /**
     * The icon is updated even when super returns early because no listener is attached, so the
     * icon can show a state the host never received.
     */
    public void onLightButtonClicked(boolean lightStateOn) {
        super.onLightButtonClicked(lightStateOn);
        updateFlashLightButton(lightStateOn);
    }

    /**
     * The tint is resolved once and shared, so all three buttons always match; the hint label gets
     * its own colours.
     */
    @Override public void onScreenLightChanged(boolean screenLightOn) {
        final int buttonColor = getButtonsColor(screenLightOn);
        updateCloseButtonFilterColor(buttonColor);
        updateCameraSwapButtonFilterColor(buttonColor);
        updateFlashLightButtonFilterColor(buttonColor);
        updateNotificationTextViewColors(screenLightOn);
    }

    protected void updateFlashLightButton(boolean lightStateOn) {
        // Does nothing until the button is bound and the observer has delivered a configuration.
        if (mFlashLightBtn == null || uiConfiguration == null) return;
        if (mFlashLightBtn instanceof ImageButton && getContext() != null) {
            uiConfiguration.setImageDrawable(
                    (ImageButton) mFlashLightBtn,
                    getResources(),
                    lightStateOn
                            ? CustomizationImage.CAMERA_SCREEN_LIGHT_ON_BUTTON
                            : CustomizationImage.CAMERA_SCREEN_LIGHT_OFF_BUTTON
            );
        }
    }

    /**
     * SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon's shape is kept
     * and its whole colour is replaced.
     */
    protected void updateCameraSwapButtonFilterColor(int colorFilter) {
        if (mSwapCameraBtn == null) return;
        if (mSwapCameraBtn instanceof ImageButton) {
            ((ImageButton)mSwapCameraBtn).setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    protected void updateCloseButtonFilterColor(int colorFilter) {
        if (mCloseBtn == null) return;
        if (mCloseBtn instanceof ImageButton) {
            ((ImageButton)mCloseBtn).setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }


    protected void updateFlashLightButtonFilterColor(int colorFilter) {
        if (mFlashLightBtn == null) return;
        if (mFlashLightBtn instanceof ImageButton) {
            ((ImageButton)mFlashLightBtn).setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    protected void updateNotificationTextViewBackground(Drawable background) {
        if (mHintView == null) return;
        // Posting defers the change to the view's message queue, so it runs on the UI thread even
        // when this is called from elsewhere.
        mHintView.post(() -> mHintView.setBackground(background));
    }

    protected void updateNotificationTextViewColors(boolean screenLightOn) {
        final Context context = getContext();
        // Both hint colours come from the configuration, so nothing changes without it; the
        // background also needs a context because its base drawable is loaded from resources.
        if (uiConfiguration == null) return;
        updateNotificationTextViewTextColor(getNotificationTextColor(screenLightOn));
        if (context != null) {
            updateNotificationTextViewBackground(getNotificationBackgroundDrawable(context, screenLightOn));
        }
    }

    protected void updateNotificationTextViewTextColor(int color) {
        if (mHintView == null) return;
        if (uiConfiguration != null) {
            // The hint font is reapplied on every colour update, so a new configuration's font
            // takes effect with its colours.
            uiConfiguration.setTextFont(CustomizationFont.CAMERA_SCREEN_HINT_LABEL,getContext(),mHintView);
            mHintView.setTextColor(color);
        }
    }

    /**
     * Without a configuration, light on gives the built-in close-button colour and light off gives
     * white; with one, the light or dark toolbar tint is used.
     */
    protected int getButtonsColor(boolean screenLightOn) {
        if (uiConfiguration == null) {
            return screenLightOn ? getResources().getColor(R.color.facesdk_close_button) : Color.WHITE;
        }
        return screenLightOn ? uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT,getResources()) : uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_DARK_TOOLBAR_TINT,getResources());
    }

    /**
     * The public wrappers pass the current field to the private overloads, which read it without a
     * null check, so a configuration must already be set.
     */
    public Drawable getNotificationBackgroundDrawable(Context context, boolean screenLightOn) {
        return getNotificationBackgroundDrawable(uiConfiguration, context, screenLightOn);
    }

    public int getNotificationTextColor(boolean screenLightOn) {
        return getNotificationTextColor(uiConfiguration, screenLightOn);
    }

    private Drawable getNotificationBackgroundDrawable(UiConfiguration uiConfiguration, Context context, boolean screenLightOn) {
        // Light on pairs the dark base drawable with the FRONT hint background colour; light off
        // pairs the white drawable with the BACK colour.
        return screenLightOn ? uiConfiguration.getDrawable(ContextCompat.getDrawable(context,R.drawable.facesdk_notification_view_background_dark),getResources(),CustomizationColor.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND)
                : uiConfiguration.getDrawable(ContextCompat.getDrawable(context,R.drawable.facesdk_notification_view_background_white),getResources(),CustomizationColor.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND);
    }

    private int getNotificationTextColor(UiConfiguration uiConfiguration, boolean screenLightOn) {
        return screenLightOn ?  uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT,getResources()) : uiConfiguration.getColor(CustomizationColor.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT,getResources());
    }
}
