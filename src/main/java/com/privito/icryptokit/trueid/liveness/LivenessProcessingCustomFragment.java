package com.privito.icryptokit.trueid.liveness;

import android.view.View;
import android.widget.TextView;

import com.privito.icryptokit.R;
import com.ralnevio.facesdk.fragment.BaseFaceLivenessProcessingFragment;

import java.util.Arrays;

/**
 * The kit's own look for the liveness processing step: a progress view while the check runs, a
 * retry view with the reason when it fails, and a verified view when it passes.
 */
public class LivenessProcessingCustomFragment extends BaseFaceLivenessProcessingFragment {

    @Override
    protected int getResourceLayoutId() {
        return R.layout.custom_liveness_processing;
    }

    @Override
    protected View getProcessingLayout(View view) {
        return view.findViewById(R.id.processing_layout);
    }

    @Override
    protected View getRetryLayout(View view) {
        return view.findViewById(R.id.result_layout);
    }

    @Override
    protected View getVerifyLayout(View view) {
        return view.findViewById(R.id.lv_view);
    }

    @Override
    protected View getCloseButton(View view) {
        return view.findViewById(R.id.close_button);
    }

    @Override
    protected View getRetryButton(View view) {
        return view.findViewById(R.id.retry_button);
    }

    @Override
    protected View getCancelButton(View view) {
        return view.findViewById(R.id.cancel_button);
    }

    @Override
    protected void faceSdkError(int[] errors) {
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.lv_title)).setText("Liveness check failed " + Arrays.toString(errors));
        }
    }
}
