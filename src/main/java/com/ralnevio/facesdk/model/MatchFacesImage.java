package com.ralnevio.facesdk.model;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.facesdk.enums.ImageType;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Face image for matching.
 */
public final class MatchFacesImage {
    private final Bitmap bitmap;
    private final ImageType imageType;
    private final boolean detectAll;
    private final String identifier;

    /**
     * @param image bitmap of image
     * @param type  face image type
     */
    public MatchFacesImage(Bitmap image, ImageType type) {
        this(image, type, false);
    }

    /**
     * @param type  face image type
     * @param image bitmap of image
     */
    public MatchFacesImage(ImageType type, Bitmap image) {
        // This delegates with the argument order swapped, so detectAll is false.
        this(image, type);
    }

    /**
     * Get bytes of this image in base64
     */
    public String getBase64Image() {
        // The image is recompressed to JPEG at quality 100 on each call. NO_WRAP keeps the Base64
        // output on one line without newline characters.
        Bitmap bitmap = this.bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] imageBytes = stream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    /**
     * Gets the bitmap representation of image
     *
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The identifier is a random UUID made per instance, so two instances built from the same
     * bitmap get different identifiers.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Getter for {@link ImageType} of current image
     */
    public ImageType getImageType() {
        return imageType;
    }

    /**
     * for automatic detection of faces on image
     */
    public boolean isDetectAll() {
        return detectAll;
    }

    /**
     * @param type                    face image type
     * @param image                   bitmap of image
     * @param detectAllFacesOnAnImage automatic detection of all faces in the image
     */
    public MatchFacesImage(ImageType type, Bitmap image, boolean detectAllFacesOnAnImage) {
        this(image, type, detectAllFacesOnAnImage);
    }

    /**
     * @param image                   bitmap of image
     * @param type                    face image type
     * @param detectAllFacesOnAnImage automatic detection of all faces in the image
     */
    public MatchFacesImage(Bitmap image, ImageType type, boolean detectAllFacesOnAnImage) {
        // Null for image or type throws IllegalArgumentException.
        if (image == null || type == null)
            throw new IllegalArgumentException();

        this.bitmap = image;
        this.imageType = type;
        this.detectAll = detectAllFacesOnAnImage;
        this.identifier = UUID.randomUUID().toString();
    }

    /**
     * With an extended setting "detectAll"
     *
     * @param img                     source image
     * @param detectAllFacesOnAnImage if "true" all faces on the image will be processed
     */
    public MatchFacesImage(Image img, boolean detectAllFacesOnAnImage) {
        // A null img throws NullPointerException from getBitmap before the argument check runs. An
        // Image always carries a non-null bitmap and type, so the check passes.
        this(img.getBitmap(), img.getImageType(), detectAllFacesOnAnImage);
    }

    /**
     * @see #MatchFacesImage(Image, boolean)
     *
     * @param img source image
     */
    public MatchFacesImage(Image img) {
        this(img.getBitmap(), img.getImageType(), false);
    }
}
