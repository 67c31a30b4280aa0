package com.ralnevio.common;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevio.common.video.VideoEncoder;

import java.util.Locale;

/**
 * Base of the capture screens: holds the camera fragment and the video of the session, which ends
 * with the status in videoStatus when detection completes or stops. Applies the SDK's locale.
 */
public abstract class VideoRecordingActivity extends AppCompatActivity {
    protected Camera2Fragment cameraFragment;
    protected VideoEncoder videoEncoder;
    protected int videoStatus;
    protected boolean isStartRecording;

    protected abstract String getLocale();

    public abstract void onFaceDetectionCompleted();

    public abstract void onFaceDetectionStopped();

    @Override
    protected void attachBaseContext(Context base) {
        String locale = getLocale();
        if (locale == null) {
            super.attachBaseContext(base);
            return;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(locale));
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    /** Hands the camera frame to the running video, if any. */
    protected void addFrameToEncoder(byte[] frame) {
        if (videoEncoder != null && cameraFragment != null)
            videoEncoder.encodeFrame(frame, cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
    }

    /** Ends the session's video with the current videoStatus. */
    protected void completeVideoEncoder() {
        if (videoEncoder != null) {
            videoEncoder.stopEncode(videoStatus);
            videoEncoder = null;
        }
    }

    /** The video is written at the camera's frame size. */
    protected void setupVideoEncoderSettings() {
        if (videoEncoder != null && cameraFragment != null)
            videoEncoder.setVideoSize(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
    }
}
