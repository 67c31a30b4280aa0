/*
 * Drives the liveness processing, retry and success screens: it hands the base fragment its layout
 * id and the views it finds by id, fills in localized texts in initUI, and restyles the screens
 * from the live UI configuration. The configuration observer is registered in initUI with this
 * fragment as lifecycle owner and detached by removeObserver using the same instance. The observer
 * reads subjectText, environmentText and progressBar, which onCreateView assigns after the base
 * class has built the view. faceSdkError chooses which retry hints stay visible from the error
 * string ids it receives.
 */
package com.ralnevio.facesdk.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.configuration.UiConfiguration;
import com.ralnevio.facesdk.enums.CustomizationColor;
import com.ralnevio.facesdk.enums.CustomizationFont;
import com.ralnevio.facesdk.enums.CustomizationImage;

public final class LivenessProcessingFragment extends BaseFaceLivenessProcessingFragment {
    public TextView subjectText;
    public TextView environmentText;
    public ProgressBar progressBar;
    public View processingLayout;
    public View retryLayout;
    public View verifiedLayout;
    public View cancelButton;

    public TextView processingTitle;
    public TextView retryTitleLabel;
    public TextView retrySubtitleLabel;

    public ImageButton closeButton;
    public Button retryButton;
    public ImageView successImage;

    /**
     * Held in a final field so that removeObserver can pass the exact object that was registered,
     * since removal needs that same instance. It runs for each configuration delivered while the
     * fragment is at least started, and it touches progressBar, which only onCreateView assigns.
     */
    public final Observer<UiConfiguration> configurationObserver = configuration -> {
        progressBar.getIndeterminateDrawable().setColorFilter(
                configuration.getColor(CustomizationColor.PROCESSING_SCREEN_PROGRESS, getResources()),
                PorterDuff.Mode.SRC_ATOP);

        processingTitle.setTextColor(configuration.getColor(CustomizationColor.PROCESSING_SCREEN_TITLE, getResources()));
        configuration.setTextFont(CustomizationFont.PROCESSING_SCREEN, getContext(), processingTitle);

        processingLayout.setBackgroundColor(configuration.getColor(CustomizationColor.PROCESSING_SCREEN_BACKGROUND, getResources()));
        retryLayout.setBackgroundColor(configuration.getColor(CustomizationColor.RETRY_SCREEN_BACKGROUND, getResources()));


        configuration.setTextImageDrawable(subjectText, getResources(), CustomizationImage.RETRY_SCREEN_HINT_SUBJECT);
        configuration.setTextImageDrawable(environmentText, getResources(), CustomizationImage.RETRY_SCREEN_HINT_ENVIRONMENT);

        configuration.setButtonBackground(retryButton, getResources(), CustomizationColor.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND);
        retryButton.setTextColor(configuration.getColor(CustomizationColor.RETRY_SCREEN_RETRY_BUTTON_TITLE, getResources()));

        configuration.setImageDrawable(closeButton, getResources(), CustomizationImage.RETRY_SCREEN_CLOSE_BUTTON);

        retryTitleLabel.setTextColor(configuration.getColor(CustomizationColor.RETRY_SCREEN_TITLE_LABEL_TEXT, getResources()));
        retrySubtitleLabel.setTextColor(configuration.getColor(CustomizationColor.RETRY_SCREEN_SUBTITLE_LABEL_TEXT, getResources()));

        // One color is shared by both hint labels.
        int hintsColor = configuration.getColor(CustomizationColor.RETRY_SCREEN_HINT_LABELS_TEXT, getResources());
        subjectText.setTextColor(hintsColor);
        environmentText.setTextColor(hintsColor);

        configuration.setTextFont(CustomizationFont.RETRY_SCREEN_TITLE_LABEL, getContext(), retryTitleLabel);
        configuration.setTextFont(CustomizationFont.RETRY_SCREEN_SUBTITLE_LABEL, getContext(), retrySubtitleLabel);
        configuration.setTextFont(CustomizationFont.RETRY_SCREEN_HINT_LABELS, getContext(), subjectText);
        configuration.setTextFont(CustomizationFont.RETRY_SCREEN_HINT_LABELS, getContext(), environmentText);
        configuration.setButtonTextFont(CustomizationFont.RETRY_SCREEN_RETRY_BUTTON, getContext(), retryButton);

        // cancelBtn is held as a plain View, so the close image is applied only when the layout
        // provides an ImageButton; any other view is left unstyled.
        if (cancelButton instanceof ImageButton) {
            configuration.setImageDrawable((ImageButton) cancelButton, getResources(), CustomizationImage.PROCESSING_SCREEN_CLOSE_BUTTON);
        }

        verifiedLayout.setBackgroundColor(configuration.getColor(CustomizationColor.SUCCESS_SCREEN_BACKGROUND, getResources()));

        configuration.setImageDrawable(successImage, getResources(), CustomizationImage.SUCCESS_SCREEN_IMAGE);
    };

    /**
     * Layout inflated for this fragment; the views looked up without null checks below must exist
     * in it.
     */
    @Override
    public final int getResourceLayoutId() {
        return R.layout.facesdk_fragment_liveness_processing;
    }

    @Override
    public final View getProcessingLayout(View layout) {
        return layout.findViewById(R.id.processingLayout);
    }

    @Override
    public final View getRetryLayout(View layout) {
        return layout.findViewById(R.id.resultLayout);
    }

    @Override
    public final View getVerifyLayout(View layout) {
        return layout.findViewById(R.id.verifiedLayout);
    }

    @Override
    public final View getCloseButton(View layout) {
        return layout.findViewById(R.id.exitBtn);
    }

    @Override
    public final View getRetryButton(View layout) {
        return layout.findViewById(R.id.retryBtn);
    }

    @Override
    public final View getCancelButton(View layout) {
        return layout.findViewById(R.id.cancelBtn);
    }

    @Override
    public final void initUI(View layout) {
        super.initUI(layout);

        // processingLayout and retryLayout are reassigned here from the same ids that
        // getProcessingLayout and getRetryLayout use.
        processingLayout = layout.findViewById(R.id.processingLayout);
        processingTitle = processingLayout.findViewById(R.id.livenessProgressTv);
        // Only the processing title is null-checked; the retry-screen lookups below expect their
        // views to be present.
        if (processingTitle != null) {
            processingTitle.setText(FaceSDK.Instance()
                    .getRegString(
                            layout.getContext(),
                            localizationCallback,
                            R.string.livenessProcessing_title_processing));
        }

        retryLayout = layout.findViewById(R.id.resultLayout);

        // The same R.id.textView view is stored again as retryTitleLabel below, so the text set
        // here and the observer's styling apply to one view.
        TextView title = retryLayout.findViewById(R.id.textView);
        title.setText(FaceSDK.Instance()
                .getRegString(
                        layout.getContext(),
                        localizationCallback,
                        R.string.livenessRetry_title_tryAgain));

        TextView guidelines = retryLayout.findViewById(R.id.guidelinesTxt);
        guidelines.setText(FaceSDK.Instance()
                .getRegString(
                        layout.getContext(),
                        localizationCallback,
                        R.string.livenessRetry_text_guidelines));

        subjectText = retryLayout.findViewById(R.id.subjectTextView);
        subjectText.setText(FaceSDK.Instance()
                .getRegString(
                        layout.getContext(),
                        localizationCallback,
                        R.string.livenessRetry_text_subject));

        // This local shadows the field of the same name; the observer and faceSdkError use the
        // field, which onCreateView assigns from environmentTextView.
        TextView environmentText = retryLayout.findViewById(R.id.environmentTextView);
        environmentText.setText(FaceSDK.Instance()
                .getRegString(
                        layout.getContext(),
                        localizationCallback,
                        R.string.livenessRetry_text_environment));

        retryButton = retryLayout.findViewById(R.id.retryBtn);
        retryButton.setText(FaceSDK.Instance()
                .getRegString(
                        layout.getContext(),
                        localizationCallback,
                        R.string.livenessRetry_action_retry));

        // The close and retry buttons are searched inside the retry layout, while getCloseButton
        // and getRetryButton search the whole layout passed to them.
        closeButton = retryLayout.findViewById(R.id.exitBtn);

        retryTitleLabel = retryLayout.findViewById(R.id.textView);
        retrySubtitleLabel = retryLayout.findViewById(R.id.guidelinesTxt);

        verifiedLayout = layout.findViewById(R.id.verifiedLayout);
        successImage = verifiedLayout.findViewById(R.id.image_success);

        cancelButton = layout.findViewById(R.id.cancelBtn);

        // Registered with the fragment as owner, so a configuration is delivered only while the
        // fragment is started, and the registration ends when the fragment is destroyed.
        FaceSDK.Instance().getCustomization().getUiConfigurationLive().observe(this, configurationObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the view; the fields the observer reads are looked up only
        // after it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A null view from the base class leaves nothing to look up, so the hint and progress
        // fields stay unset.
        if (view == null)
            return null;

        subjectText = view.findViewById(R.id.subjectTextView);
        environmentText = view.findViewById(R.id.environmentTextView);
        progressBar = view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public final void removeObserver() {
        // Detaches only the observer registered in initUI.
        FaceSDK.Instance().getCustomization().getUiConfigurationLive().removeObserver(configurationObserver);
    }

    @Override
    public final void faceSdkError(int[] errorMessage) {

        int[] showingError;
        // A null list falls back to both hint ids, which makes both hints visible, and the unknown
        // error is logged.
        if (errorMessage == null) {
            showingError = new int[]{R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject};
            FaceSDK.Instance().LOG.e("Not defined error caught");
        } else {
            showingError = errorMessage;
        }

        // A single id shows exactly one hint: the environment hint for
        // livenessRetry_text_environment and the subject hint for any other id. A length of zero,
        // or of two or more, shows both hints. For example, {livenessRetry_text_subject} hides the
        // environment hint, while an empty array shows both.
        if (showingError.length == 1) {
            if (showingError[0] == R.string.livenessRetry_text_environment) {
                environmentText.setVisibility(View.VISIBLE);
                subjectText.setVisibility(View.GONE);
            } else {
                subjectText.setVisibility(View.VISIBLE);
                environmentText.setVisibility(View.GONE);
            }
        } else {
            subjectText.setVisibility(View.VISIBLE);
            environmentText.setVisibility(View.VISIBLE);
        }

    }
}
