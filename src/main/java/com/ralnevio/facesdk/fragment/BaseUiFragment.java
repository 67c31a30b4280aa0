/*
 * Binds a fragment to its hosting activity as a typed UI listener, and to the SDK's localization
 * callbacks, on attach. It releases both on detach and routes the optional close button to the
 * listener's onCloseClicked.
 */
package com.ralnevio.facesdk.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.facesdk.FaceSDK;

import java.lang.ref.Reference;

public abstract class BaseUiFragment<T extends UiListener> extends Fragment {

    protected LocalizationCallbacks localizationCallback;
    protected T mUiListener;

    protected void initUI(View view) {
        View exitBtn = getCloseButton(view);
        if (exitBtn != null) {
            exitBtn.setOnClickListener(callback -> onCloseButtonClicked());
        }
    }

    protected abstract View getCloseButton(View view);

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Only the UiListener interface is tested before the unchecked cast to T, so the host must
        // also implement T. A host that does not implement UiListener leaves mUiListener null, and
        // the button handlers then only log an error.
        FragmentActivity activity = getActivity();
        if (activity instanceof UiListener) {
            mUiListener = (T) activity;
        }
            // The SDK holds the callbacks behind a Reference, so get() may return null, and
            // localizationCallback can stay null even when a reference exists.
            Reference localizationCallbacks = FaceSDK.Instance().getLocalizationCallback();
            if (localizationCallbacks != null) {
                localizationCallback = (LocalizationCallbacks) localizationCallbacks.get();
            }
    }

    protected void onCloseButtonClicked() {
        if (mUiListener == null) {
            FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
            return;
        }
        mUiListener.onCloseClicked();
    }

    @Override public void onDetach() {
        super.onDetach();
        // Clearing both fields drops the fragment's hold on the activity and on the callbacks once
        // it is detached.
        mUiListener = null;
        localizationCallback = null;
    }
}
