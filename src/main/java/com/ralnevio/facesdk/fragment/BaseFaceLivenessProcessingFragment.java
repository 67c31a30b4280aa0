/*
 * Hosts a liveness result screen that switches between a processing panel, a retry panel and a
 * verified panel inside one inflated layout. Subclasses supply the layout id and locate each panel
 * and button. initUI sends retry and cancel clicks to the hosting LivenessCaptureActivity and
 * caches the panels. The show methods then toggle panel visibility, so they must be called only
 * after onCreateView has run and the panel getters have returned views.
 */
package com.ralnevio.facesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.LivenessCaptureActivity;

public abstract class BaseFaceLivenessProcessingFragment extends BaseUiFragment<UiListener> {

    private View processingLayout;
    private View retryLayout;
    private View verifyLayout;

    @Override protected void initUI(View view) {
        super.initUI(view);

        // The retry and cancel buttons are optional: if a subclass returns null, no listener is
        // attached. Both handlers cast the listener to LivenessCaptureActivity, so the host
        // activity must be of that type.
        View retryButton = getRetryButton(view);
        if (retryButton != null) {
            retryButton.setOnClickListener(retryButtonCallback -> {
                if (mUiListener == null) {
                    FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
                    return;
                }
                ((LivenessCaptureActivity) mUiListener).restartSession();
            });
        }

        View cancelButton = getCancelButton(view);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelButtonCallback -> {
                if (mUiListener == null) {
                    FaceSDK.Instance().LOG.e("BaseUiFragment#UiListener interface is not implemented in Activity");
                    return;
                }
                ((LivenessCaptureActivity) mUiListener).onCancelButtonClicked();
            });
        }

        processingLayout = getProcessingLayout(view);
        retryLayout = getRetryLayout(view);
        verifyLayout = getVerifyLayout(view);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. initUI runs on the inflated tree before the tree is returned.
        View view = inflater.inflate(getResourceLayoutId(), container, false);
        initUI(view);
        return view;
    }

    protected abstract int getResourceLayoutId();
    protected abstract View getProcessingLayout(View view);
    protected abstract View getRetryLayout(View view);
    protected abstract View getVerifyLayout(View view);
    protected abstract View getRetryButton(View view);
    protected abstract View getCancelButton(View view);

    /**
     * showResults calls this with the error codes before the retry panel appears, so the subclass
     * can render them first.
     */
    protected abstract void faceSdkError(final int[] errors);

    /**
     * Only the processing and retry panels change here; the verified panel keeps whatever
     * visibility it had.
     */
    public final void showProcessing() {
        processingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
    }

    public final void showResults(int[] errors) {
        faceSdkError(errors);
        processingLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
    }
    public void removeObserver() {

    }
    public final void showVerified() {
        processingLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
        verifyLayout.setVisibility(View.VISIBLE);
    }

}
