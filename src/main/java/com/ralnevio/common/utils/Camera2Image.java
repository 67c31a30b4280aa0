/*
 * Copies the three planes of a camera Image into byte arrays, keeping each plane's row and pixel
 * stride so that CameraUtil.convertFromCamera2 can read them later.
 */
package com.ralnevio.common.utils;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A copy of a YUV_420_888 camera frame's planes, so the Image can be closed before conversion.
 */
public class Camera2Image {
    public final int width, height;
    public final byte[][] planes = new byte[3][];
    public final int[] rowStrides = new int[3];
    public final int[] pixelStrides = new int[3];

    private Camera2Image(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Camera2Image createFrameYV(Image image) {
        Camera2Image frame = new Camera2Image(image.getWidth(), image.getHeight());
        Image.Plane[] imagePlanes = image.getPlanes();
        for (int i = 0; i < 3; i++) {
            ByteBuffer buffer = imagePlanes[i].getBuffer();
            // Each array is sized from the bytes left after the buffer's current position, and
            // get() then moves the position to the buffer's limit.
            frame.planes[i] = new byte[buffer.remaining()];
            buffer.get(frame.planes[i]);
            frame.rowStrides[i] = imagePlanes[i].getRowStride();
            frame.pixelStrides[i] = imagePlanes[i].getPixelStride();
        }
        return frame;
    }
}
