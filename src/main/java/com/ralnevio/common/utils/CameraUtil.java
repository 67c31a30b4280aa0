/*
 * Turns copied camera frames into NV21 and then into a Bitmap through an in-memory JPEG, works out
 * a scene brightness from exposure data, and maps a touch point to a camera metering area.
 * getFocusAreas first rotates the point with getFocusPointOnPreview by the camera orientation
 * minus the device orientation. It then scales the point into the -1000..1000 range and clips a
 * square around it.
 */
package com.ralnevio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.ralnevio.common.RegCameraFragment;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Frame conversions of the capture screens.
 */
public class CameraUtil {

    /** NV21 (Y plane, then interleaved V/U) from a copied YUV_420_888 frame. */
    public static byte[] convertFromCamera2(Camera2Image image) {
        // The output holds w*h luma bytes and then w*h/2 chroma bytes; for example, 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        int w = image.width, h = image.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        int pos = 0;
        // Indexing through the row and pixel strides skips any row padding and works whether a
        // plane's pixel stride is 1 or 2.
        for (int row = 0; row < h; row++)
            for (int col = 0; col < w; col++)
                nv21[pos++] = image.planes[0][row * image.rowStrides[0] + col * image.pixelStrides[0]];
        // Chroma is subsampled by two in each direction, so there are h/2 rows of w/2 pairs. Plane
        // 2 (V) is written before plane 1 (U), which is the pair order NV21 uses.
        for (int row = 0; row < h / 2; row++)
            for (int col = 0; col < w / 2; col++) {
                nv21[pos++] = image.planes[2][row * image.rowStrides[2] + col * image.pixelStrides[2]];
                nv21[pos++] = image.planes[1][row * image.rowStrides[1] + col * image.pixelStrides[1]];
            }
        return nv21;
    }

    public static Bitmap nv21toBitmap(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The crop rectangle covers the whole frame, and quality 100 keeps as much detail as the
        // JPEG round trip allows.
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Scene brightness in APEX units: Bv = Av + Tv - Sv (aperture, exposure seconds, ISO). */
    public static double getBrightnessValue(Float exposureTimeNs, Integer iso, Float aperture) {
        // A missing value, or a zero or negative exposure or ISO, returns 0 instead of taking the
        // log of a non-positive number.
        if (exposureTimeNs == null || iso == null || aperture == null || exposureTimeNs <= 0 || iso <= 0)
            return 0;
        // For example, f/2 at 1/100 s (10,000,000 ns) and ISO 100 gives Av = 2, Tv ≈ 6.64 and Sv =
        // log2(32) = 5, so Bv ≈ 3.64.
        double av = 2 * Math.log(aperture) / Math.log(2);
        double tv = -Math.log(exposureTimeNs / 1e9) / Math.log(2);
        double sv = Math.log(iso / 3.125) / Math.log(2);
        return av + tv - sv;
    }

    /** A point of the view turned into the preview's own orientation. */
    public static Point getFocusPointOnPreview(Point point, int cameraOrientation, int previewWidth, int previewHeight) {
        // The angle is first brought into 0..359, so -90 becomes 270. An angle that is not a
        // multiple of 90 falls to the default and returns the point unchanged.
        switch ((cameraOrientation % 360 + 360) % 360) {
            case 90:
                return new Point(point.y, previewWidth - point.x);
            case 180:
                return new Point(previewWidth - point.x, previewHeight - point.y);
            case 270:
                return new Point(previewHeight - point.y, point.x);
            default:
                return point;
        }
    }

    public static List<RegCameraFragment.Area> getFocusAreas(int x, int y, int previewHeight, int previewWidth,
                                                             boolean facing, boolean camera2, int deviceOrientation, int cameraOrientation) {
        // Uses a square 100 camera units wide.
        return getFocusAreas(x, y, 100, previewHeight, previewWidth, facing, camera2, deviceOrientation, cameraOrientation);
    }

    /**
     * A square metering area of the given size around the touched point, in the camera's
     * -1000..1000 coordinates (mirrored for the front camera).
     */
    public static List<RegCameraFragment.Area> getFocusAreas(int x, int y, int size, int previewHeight, int previewWidth,
                                                             boolean facing, boolean camera2, int deviceOrientation, int cameraOrientation) {
        // While the preview size is not known, the method returns an empty list, which also avoids
        // dividing by zero below.
        if (previewWidth <= 0 || previewHeight <= 0)
            return Collections.emptyList();
        Point p = getFocusPointOnPreview(new Point(x, y), cameraOrientation - deviceOrientation, previewWidth, previewHeight);
        // For example, with no rotation, x = 540 on a preview 1080 wide gives 540*2000/1080 - 1000
        // = 0, the centre.
        int cx = p.x * 2000 / previewWidth - 1000;
        int cy = p.y * 2000 / previewHeight - 1000;
        // Negating cx swaps left and right around the centre.
        if (facing)
            cx = -cx;
        int half = size / 2;
        // Each edge is clamped separately, so near a border the square shrinks instead of
        // shifting. For example, cx = 980 with size 100 gives left 930 and right 1000.
        android.graphics.Rect rect = new android.graphics.Rect(Math.max(-1000, cx - half), Math.max(-1000, cy - half),
                Math.min(1000, cx + half), Math.min(1000, cy + half));
        // Returns one area with weight 1000.
        return Collections.singletonList(new RegCameraFragment.Area(rect, 1000));
    }
}
