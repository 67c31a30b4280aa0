package com.ralnevio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Frame conversions of the capture screens.
 */
public class CameraUtil {

    /** NV21 (Y plane, then interleaved V/U) from a copied YUV_420_888 frame. */
    public static byte[] convertFromCamera2(Camera2Image image) {
        int w = image.width, h = image.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        int pos = 0;
        for (int row = 0; row < h; row++)
            for (int col = 0; col < w; col++)
                nv21[pos++] = image.planes[0][row * image.rowStrides[0] + col * image.pixelStrides[0]];
        for (int row = 0; row < h / 2; row++)
            for (int col = 0; col < w / 2; col++) {
                nv21[pos++] = image.planes[2][row * image.rowStrides[2] + col * image.pixelStrides[2]];
                nv21[pos++] = image.planes[1][row * image.rowStrides[1] + col * image.pixelStrides[1]];
            }
        return nv21;
    }

    public static Bitmap nv21toBitmap(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
