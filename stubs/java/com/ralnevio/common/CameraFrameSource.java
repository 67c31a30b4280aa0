// Plain stand-in for the device camera (no camera here): hands out plain grey NV21 preview frames at a steady rate.
package com.ralnevio.common;

import android.os.Handler;
import android.os.Looper;

public class CameraFrameSource {
    public interface FrameListener {
        void onFrame(byte[] nv21, int width, int height);
    }

    private final int width, height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameListener listener;

    public CameraFrameSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener == null)
                return;
            byte[] frame = new byte[width * height * 3 / 2];
            java.util.Arrays.fill(frame, (byte) 128);
            listener.onFrame(frame, width, height);
            handler.postDelayed(this, 100);
        }
    };

    public void start(FrameListener listener) {
        this.listener = listener;
        handler.post(tick);
    }

    public void stop() {
        listener = null;
        handler.removeCallbacks(tick);
    }
}
