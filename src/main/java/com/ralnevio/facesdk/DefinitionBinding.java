package com.ralnevio.facesdk;

import android.view.View;

/**
 * Hands clicks on the app's custom views of the capture screen to the listener set with
 * FaceSDK.setOnClickListener.
 */
final class DefinitionBinding implements View.OnClickListener {
    private final BaseFaceCaptureActivity activity;

    DefinitionBinding(BaseFaceCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View.OnClickListener listener = FaceSDK.Instance().closeClickListener;
        if (listener != null && !activity.isFinishing())
            listener.onClick(view);
    }
}
