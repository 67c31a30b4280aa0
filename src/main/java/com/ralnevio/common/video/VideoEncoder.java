/*
 * Records NV21 preview frames into an MP4 file using MediaCodec and MediaMuxer. startEncode names
 * the file. The first frame that is accepted opens the encoder at that frame's size and starts the
 * clock used for timestamps. Each frame is swapped to NV12, queued, and drained into the muxer.
 * stopEncode sends the end of stream, drains, releases everything and reports the path, while
 * interruptEncode releases everything and deletes the file. The three methods that touch the codec
 * are synchronized, so a frame and a stop cannot interleave.
 */
package com.ralnevio.common.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the session's preview frames (NV21) into an H.264 MP4 file under the video folder. The
 * encoder starts with the first frame; the callback gets the end status and the file's path.
 */
public class VideoEncoder {
    /**
     * state receives the status that was passed to stopEncode.
     */
    public interface EncodeCallback {
        void onEncoded(int state, String path);
    }

    /**
     * This value is used only as the format's frame rate; timestamps come from System.nanoTime, so
     * the real rate follows how often frames arrive.
     */
    private static final int FRAME_RATE = 10;
    /**
     * When false, encodeFrame drops every frame. stopEncode still reports the path named by
     * startEncode.
     */
    private final boolean recordingEnabled;
    private final File folder;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private File file;
    private EncodeCallback callback;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder reports its output format and the track is added; the muxer is
     * started at that moment.
     */
    private int track = -1;
    private long startNanos;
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
        // The size counts as fixed only when both sides are positive; frames of any other size are
        // then skipped.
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
        // The result of mkdirs is not checked; the file name carries the current time in
        // milliseconds.
        folder.mkdirs();
        file = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
    }

    public synchronized void encodeFrame(byte[] nv21, int frameWidth, int frameHeight) {
        // Frames are ignored before startEncode and after interruptEncode, since both leave file
        // as null.
        if (!recordingEnabled || file == null || (fixedVideoSize && (frameWidth != width || frameHeight != height)))
            return;
        try {
            if (codec == null)
                open(frameWidth, frameHeight);
            // Waits up to 10 ms for an input buffer; if none is free, the frame is dropped and not
            // retried.
            int index = codec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                // For example, a 640x480 frame has lumaSize 307200, and every chroma pair after
                // that index is swapped.
                input.put(toNv12(nv21, frameWidth * frameHeight));
                // The presentation time is in microseconds since open was called.
                codec.queueInputBuffer(index, 0, nv21.length, (System.nanoTime() - startNanos) / 1000, 0);
            }
            drain(false);
        } catch (IOException | RuntimeException e) {
            // Any failure ends the whole recording and deletes the file without calling the
            // callback.
            interruptEncode();
        }
    }

    /** Ends the video and reports it with the status. */
    public synchronized void stopEncode(int status) {
        // The status is kept even when no encoder was ever opened.
        currentVideoStatus = status;
        if (codec != null) {
            try {
                int index = codec.dequeueInputBuffer(10_000);
                // An empty buffer flagged end-of-stream lets drain(true) wait for the encoder's
                // last output.
                if (index >= 0)
                    codec.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNanos) / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            } catch (RuntimeException ignored) {
            }
        }
        release();
        if (callback != null && file != null)
            callback.onEncoded(status, file.getPath());
        // Clearing the callback means a second stop reports nothing.
        callback = null;
    }

    /** Drops the video without reporting it. */
    public synchronized void interruptEncode() {
        release();
        callback = null;
        if (file != null)
            file.delete();
        // With file set to null, later frames are ignored until startEncode is called again.
        file = null;
    }

    private void open(int frameWidth, int frameHeight) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, frameWidth, frameHeight);
        // Semi-planar YUV 4:2:0 matches the NV12 layout that toNv12 produces.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // The bit rate is in bits per second; for example, 640x480 gives 614400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, frameWidth * frameHeight * 2);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // Asks for a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The muxer creates the file here but only starts after drain sees the format change.
        muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        startNanos = System.nanoTime();
    }

    /** Moves the encoded output into the file; at the end waits for the end-of-stream buffer. */
    private void drain(boolean end) {
        int waits = 0;
        while (true) {
            // While frames are being recorded, drain does not block. At the end it waits 10 ms per
            // try and gives up after more than 50 empty tries, roughly half a second.
            int index = codec.dequeueOutputBuffer(info, end ? 10_000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end || ++waits > 50)
                    return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec-config buffers are left out, and nothing is written before the track
                // exists.
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    return;
            }
        }
    }

    /** NV21 (V before U) to NV12 (U before V), the layout the encoder takes. */
    private static byte[] toNv12(byte[] nv21, int lumaSize) {
        byte[] nv12 = nv21.clone();
        // The i + 1 < length check keeps every swap inside the array; an odd trailing byte is left
        // as it is.
        for (int i = lumaSize; i + 1 < nv12.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }

    private void release() {
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (muxer != null) {
                // The muxer is stopped only once a track was added, meaning it was started. Errors
                // are swallowed so that the fields below are always reset.
                if (track >= 0)
                    muxer.stop();
                muxer.release();
            }
        } catch (RuntimeException ignored) {
        }
        codec = null;
        muxer = null;
        track = -1;
    }
}
