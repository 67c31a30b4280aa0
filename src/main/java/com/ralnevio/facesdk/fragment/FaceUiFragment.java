/*
 * Abstract base for the face-capture camera screen. onCreateView inflates the subclass layout,
 * asks the subclass for the swap, light, hint and close views, and shows a preparing message.
 * initUI then wires the clicks and subscribes to the live UI configuration. Each delivered
 * configuration is stored, and the light colours and button images are refreshed from the
 * listener's flash state. Clicks and brightness changes go through FaceUiListener; when none is
 * attached, an error is logged and nothing else happens.
 */
package com.ralnevio.facesdk.fragment;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.configuration.UiConfiguration;
import com.ralnevio.facesdk.enums.CustomizationImage;
import com.ralnevio.facesdk.view.NotificationTextView;

public abstract class FaceUiFragment extends BaseUiFragment<FaceUiFragment.FaceUiListener> {
    private TextView mNotificationTv;
    private View mCameraSwapBtn;
    private View mLightBtn;
    private View mCloseBtn;
    /**
     * Stays null until the observer first fires; subclasses check it before styling.
     */
    protected UiConfiguration uiConfiguration;

    /**
     * The configuration is stored even when no listener is attached, but the refresh is skipped
     * then, because the flash state comes from the listener.
     */
    private final Observer<UiConfiguration> observer = state -> {
            uiConfiguration = state;
            if (mUiListener == null) {
                FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
                return;
            }
            onScreenLightChanged(mUiListener.isFlashLightOn());
            // The same flash state drives both the colours and the light icon, so they always
            // match.
            updateButton(mUiListener.isFlashLightOn());
    };

    protected abstract TextView getNotificationView(View view);
    protected abstract View getFlashLightButton(View view);
    protected abstract int getResourceLayoutId();
    protected abstract View getSwapCameraButton(View view);

    /**
     * No-op hooks for subclasses; onScreenLightChanged is called both from the observer and from
     * setScreenBrightness.
     */
    public void onFaceAreaViewPositionUpdated(RectF faceHolsterArea) {}

    public void onScreenLightChanged(boolean screenLightOn) {}

    /**
     * callOnClick runs the listener set in initUI, so a host can trigger a swap as if the user had
     * tapped.
     */
    public void cameraSwapBtnCallOnClick() {
        if (mCameraSwapBtn != null) mCameraSwapBtn.callOnClick();
    }

    public void clearNotificationStatus() {
        if (mNotificationTv == null) return;
        // NotificationTextView handles empty hints through setHintText; a plain TextView is
        // cleared and hidden with GONE instead.
        if (mNotificationTv instanceof NotificationTextView) {
            ((NotificationTextView) mNotificationTv).setHintText(null);
        } else {
            mNotificationTv.setText(null);
            mNotificationTv.setVisibility(View.GONE);
        }
    }

    @Override protected void initUI(View view) {
        super.initUI(view);
        if (mCameraSwapBtn != null) {
            mCameraSwapBtn.setOnClickListener(callback -> {
                if (mUiListener == null) {
                    FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
                    return;
                }
                mUiListener.onCameraSwapClicked();
            });
        }
        if (mLightBtn != null) {
            // Toggles against the listener's state rather than a local flag: if the flash is on,
            // this requests false.
            mLightBtn.setOnClickListener(l -> {
                if (mUiListener == null) {
                    FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
                    return;
                }
                onLightButtonClicked(!mUiListener.isFlashLightOn());
            });
        }
        // The fragment is passed as the lifecycle owner, so deliveries follow the fragment's
        // lifecycle; removeObserver allows detaching earlier.
        FaceSDK.Instance().getCustomization().getUiConfigurationLive().observe(this, observer);

    }

    public void lightBtnCallOnClick() {
        if (mLightBtn != null) mLightBtn.callOnClick();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View fragment = inflater.inflate(getResourceLayoutId(), container, false);
        if (fragment != null) {
            // These fields must be set before initUI runs, because initUI wires click listeners
            // onto them.
            mCameraSwapBtn = getSwapCameraButton(fragment);
            mLightBtn = getFlashLightButton(fragment);
            mNotificationTv = getNotificationView(fragment);
            // The view from getNotificationView is dereferenced directly, so it must not be null.
            mNotificationTv.setText(FaceSDK.Instance().getRegString(fragment.getContext(),localizationCallback,R.string.faceLivenessCameraLayoutPreparingService));
            mCloseBtn = getCloseButton(fragment);
        }
        initUI(fragment);
        return fragment;
    }

    /**
     * Subclasses override this to add visual feedback after the host is told.
     */
    public void onLightButtonClicked(boolean lightStateOn) {
        if (mUiListener == null) {
            FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        mUiListener.onLightClicked(lightStateOn);
    }

    public void onPause() {
        super.onPause();
    }

    public void removeObserver() {
        FaceSDK.Instance().getCustomization().getUiConfigurationLive().removeObserver(observer);
    }

    public void setCameraSwapButtonEnable(boolean enabled) {
        if (mCameraSwapBtn == null) return;
        mCameraSwapBtn.setEnabled(enabled);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and silently does nothing if the layout has no such
     * button.
     */
    public void setCameraSwapButtonVisibility(int visibility) {
        if (mCameraSwapBtn == null) return;
        mCameraSwapBtn.setVisibility(visibility);
    }

    public void setCloseButtonVisibility(int visibility) {
        if (mCloseBtn == null) return;
        mCloseBtn.setVisibility(visibility);
    }

    public void setLightEnabled(boolean enabled) {
        if (mLightBtn == null) return;
        mLightBtn.setEnabled(enabled);
    }

    public void setLightVisibility(int visibility) {
        if (mLightBtn == null) return;
        mLightBtn.setVisibility(visibility);
    }

    public void setNotificationStatusText(String text) {
        if (mNotificationTv == null) return;
        // Setting text makes a plain TextView visible again after clearNotificationStatus hid it.
        if (mNotificationTv instanceof NotificationTextView) {
            ((NotificationTextView) mNotificationTv).setHintText(text);
        } else {
            mNotificationTv.setText(text);
            mNotificationTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With the flash on, the system brightness (0 to 255) becomes the start value: 128 gives about
     * 0.502, while a missing setting (-1) or 0 gives 0.5. It then animates to 1.0 over 1000 ms,
     * slowing at the end. With the flash off, the given value is applied directly, where 0 to 1 is
     * a level and a negative value returns control to the user's setting.
     */
    public void setScreenBrightness(float brightness) {
        if (mUiListener == null) {
            FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (mUiListener.isFlashLightOn()) {
                int deviceBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                float startAnimationState = deviceBrightness>0 && deviceBrightness<=255  ? deviceBrightness/255f : 0.5f;
                ValueAnimator ofFloat = ValueAnimator.ofFloat(startAnimationState, 1f).setDuration(1000);
                ofFloat.setInterpolator(new DecelerateInterpolator());
                ofFloat.addUpdateListener(animation -> {
                    // The same attrs object is changed and written back on every frame, because
                    // the window copies the values only when setAttributes is called.
                    attrs.screenBrightness = (float) animation.getAnimatedValue();
                    activity.getWindow().setAttributes(attrs);
                });
                ofFloat.start();
            } else {
                attrs.screenBrightness = brightness;
                activity.getWindow().setAttributes(attrs);
            }
        }
        // Runs even without an activity, so the colours still follow the flash state.
        onScreenLightChanged(mUiListener.isFlashLightOn());
    }

    /**
     * The swap and close images are fixed, and only the light image depends on state; views that
     * are not ImageButtons are left untouched.
     */
    protected void updateButton(boolean lightStateOn) {
        if (uiConfiguration == null) return;
        if (mCameraSwapBtn instanceof ImageButton) {
            uiConfiguration.setImageDrawable(
                    (ImageButton) mCameraSwapBtn,
                    getResources(),
                    CustomizationImage.CAMERA_SCREEN_SWITCH_BUTTON
            );
        }
        if (mCloseBtn instanceof ImageButton) {
            uiConfiguration.setImageDrawable(
                    (ImageButton) mCloseBtn,
                    getResources(),
                    CustomizationImage.CAMERA_SCREEN_CLOSE_BUTTON
            );
        }
        if (mLightBtn instanceof ImageButton && getContext() != null) {
            uiConfiguration.setImageDrawable(
                    (ImageButton) mLightBtn,
                    getResources(),
                    lightStateOn
                            ? CustomizationImage.CAMERA_SCREEN_LIGHT_ON_BUTTON
                            : CustomizationImage.CAMERA_SCREEN_LIGHT_OFF_BUTTON
            );
        }
    }

    /**
     * Implemented by the host; isFlashLightOn is the only source of the light state for this UI.
     */
    public interface FaceUiListener extends UiListener {
        void onCameraSwapClicked();
        void onLightClicked(boolean lightStateOn);

        boolean isFlashLightOn();
    }
}
