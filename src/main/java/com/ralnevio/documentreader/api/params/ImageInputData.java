/*
 * Immutable holder of one page image with its light type and page index, all fixed at construction
 * and read back through getters.
 */
package com.ralnevio.documentreader.api.params;

import android.graphics.Bitmap;

/**
 * One page image given for recognition, with its light type and page index.
 */
public class ImageInputData {
    private final Bitmap bitmap;
    private final int light;
    private final int pageIndex;

    public ImageInputData(Bitmap bitmap, int light, int pageIndex) {
        this.bitmap = bitmap;
        this.light = light;
        this.pageIndex = pageIndex;
    }

    /**
     * With only a bitmap given, this delegates with light 6 and page index 0.
     */
    public ImageInputData(Bitmap bitmap) {
        this(bitmap, 6, 0);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getLight() {
        return light;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
