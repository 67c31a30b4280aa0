/*
 * Shows a full-screen processing view with an indeterminate progress bar, taking its background
 * and progress colours from the SDK's live UI configuration.
 */
package com.ralnevio.facesdk.api;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.configuration.UiConfiguration;
import com.ralnevio.facesdk.enums.CustomizationColor;
import com.ralnevio.facesdk.fragment.BaseUiFragment;

public final class ProcessingFragment extends BaseUiFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.facesdk_fragment_capture_processing, container, false);

        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // Tied to this fragment's view lifecycle; the colours are applied again each time the UI
        // configuration changes.
        FaceSDK.Instance().getCustomization().getUiConfigurationLive().observe(getViewLifecycleOwner(), new Observer<UiConfiguration>() {
            @Override
            public void onChanged(UiConfiguration uiConfiguration) {
                view.setBackgroundColor(uiConfiguration.getColor(CustomizationColor.PROCESSING_SCREEN_BACKGROUND, getResources()));
                // SRC_ATOP tints the drawable's own pixels with the configured colour and leaves
                // its transparent areas clear.
                progressBar.getIndeterminateDrawable().setColorFilter(uiConfiguration.getColor(CustomizationColor.PROCESSING_SCREEN_PROGRESS, getResources()), PorterDuff.Mode.SRC_ATOP);
            }
        });
        return view;
    }

    @Override
    public final View getCloseButton(View view) {
        // Reports no close button for this screen.
        return null;
    }
}
