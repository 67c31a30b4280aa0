package com.ralnevio.documentreader.api.params.face;

import android.graphics.Bitmap;

/**
 * A face photo for a person record.
 */
public class FaceImage {
    public final Bitmap image;

    public FaceImage(Bitmap image) {
        this.image = image;
    }
}
