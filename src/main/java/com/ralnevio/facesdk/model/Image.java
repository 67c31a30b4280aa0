package com.ralnevio.facesdk.model;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.enums.ImageType;

import java.io.ByteArrayOutputStream;

/**
 * Image with its type and an optional tag.
 */
public final class Image {
    private final ImageType imageType;
    private final String tag;
    private final Bitmap bitmap;

    /**
     * Creates an image without a tag.
     *
     * @param imageType image type
     * @param image     bitmap of image
     */
    public Image(ImageType imageType, Bitmap image) {
        this(imageType, null, image);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The bitmap is compressed to JPEG at quality 100 on every call, so each call returns a new
     * array and the result is still lossy.
     */
    public byte[] getImageData() {
        Bitmap bitmap = this.bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Getter of {@link ImageType}
     */
    public ImageType getImageType() {
        return imageType;
    }

    /**
     * Getter of the tag of this image
     */
    public String getTag() {
        return tag;
    }

    /**
     * Both imageType and image are required, and null for either throws IllegalArgumentException.
     * The tag may be null.
     */
    public Image(ImageType imageType, String tag, Bitmap image) {
        if (image == null || imageType == null)
            throw new IllegalArgumentException();

        this.imageType = imageType;
        this.tag = tag;
        this.bitmap = image;
    }
}
