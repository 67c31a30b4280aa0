/*
 * Feeds camera frames to DocumentReader one at a time while the screen is in the foreground.
 * onResume starts the frame source and onPause stops it; the receiver registered in onCreate is
 * unregistered in onDestroy. Frames that arrive while the reader is working are dropped. Each
 * answer decides whether scanning goes on with a new page or the screen finishes with the result.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.os.Build;
import android.os.Bundle;

import com.ralnevio.common.CameraFrameSource;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;

/**
 * The scanning screen: hands camera frames to the reader until it reports a result (0), asks for the
 * next page (2, goes on) or fails (4). Back cancels (3); the "finishActivity" broadcast closes it.
 */
public class CaptureActivity3 extends Activity {
    private final CameraFrameSource frameSource = new CameraFrameSource(1280, 720);
    /**
     * Set before each recognition and cleared in its callback, so at most one frame is being
     * recognized at a time.
     */
    private boolean recognizing;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("finishActivity");
        // From API 33 onward, a receiver registered at runtime must say whether it is exported.
        // Not exported means only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        frameSource.start(this::onFrame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        frameSource.stop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DocumentReader.Instance().notifyClientAndFinishActivity(this, 3, null);
    }

    private void onFrame(byte[] nv21, int width, int height) {
        if (recognizing)
            return;
        recognizing = true;
        // The callback clears recognizing first, so the next frame is accepted whatever the action
        // turns out to be.
        DocumentReader.Instance().recognizeVideoFrame(nv21, new ImageInputParam(width, height, ImageFormat.NV21), (action, results, error) -> {
            recognizing = false;
            // For more pages, the client gets this page's result and the reader starts the next
            // page while the screen stays open.
            if (action == 2) {
                DocumentReader.Instance().notifyClient(action, results, error);
                DocumentReader.Instance().startNewPage();
            } else if (action == 0 || action == 4) {
                DocumentReader.Instance().notifyClientAndFinishActivity(this, action, results, error);
            }
        });
    }
}
