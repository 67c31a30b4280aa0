package com.ralnevio.common.video;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the session's preview frames into one file under the video folder. The frames are
 * written as they come (NV21, one after another); the callback gets the end status and the path.
 */
public class VideoEncoder {
    public interface EncodeCallback {
        void onEncoded(int state, String path);
    }

    private final boolean recordingEnabled;
    private final File folder;
    private File file;
    private OutputStream out;
    private EncodeCallback callback;
    private int width, height;
    private boolean fixedVideoSize;
    private int currentVideoStatus;

    public VideoEncoder(Context context, boolean recordingEnabled, String videoPath) {
        this.recordingEnabled = recordingEnabled;
        this.folder = new File(videoPath);
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
        fixedVideoSize = width > 0 && height > 0;
    }

    public boolean getIsFixedVideoSize() {
        return fixedVideoSize;
    }

    public int getCurrentVideoStatus() {
        return currentVideoStatus;
    }

    public void startEncode(EncodeCallback callback) {
        this.callback = callback;
        folder.mkdirs();
        file = new File(folder, "video_" + System.currentTimeMillis() + ".yuv");
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            out = null;
        }
    }

    public synchronized void encodeFrame(byte[] frame, int frameWidth, int frameHeight) {
        if (out == null || !recordingEnabled || (fixedVideoSize && (frameWidth != width || frameHeight != height)))
            return;
        try {
            out.write(frame);
        } catch (IOException e) {
            interruptEncode();
        }
    }

    /** Closes the video and reports it with the status. */
    public synchronized void stopEncode(int status) {
        currentVideoStatus = status;
        close();
        if (callback != null && file != null)
            callback.onEncoded(status, file.getPath());
        callback = null;
    }

    /** Drops the video without reporting it. */
    public synchronized void interruptEncode() {
        close();
        callback = null;
        if (file != null)
            file.delete();
    }

    private void close() {
        if (out == null)
            return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }
}
