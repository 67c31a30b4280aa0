/*
 * Bundles a Bitmap that must not be null with an optional scenario name, configuration and tag for
 * a face-detection call. The public constructors chain down to one private constructor and always
 * leave the scenario null. The static factories pass one of the scenario constants and leave
 * configuration and tag null. Fields are final, so they are never reassigned after construction,
 * but getBase64Image re-encodes the referenced bitmap on every call.
 */
package com.ralnevio.facesdk.detection.request;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class DetectFacesRequest {

    /**
     * Scenario names that the static factories store as the scenario string; each factory uses
     * exactly one of these constants.
     */
    private static final String ATTRIBUTES_ALL = "AttributesAll";
    private static final String CROP_ALL_FACES = "CropAllFaces";
    private static final String CROP_CENTRAL_FACE = "CropCentralFace";
    private static final String QUALITY_FULL = "QualityFull";
    private static final String QUALITY_ICAO = "QualityICAO";
    private static final String QUALITY_VISA_SCHENGEN = "QualityVisaSchengen";
    private static final String QUALITY_VISA_USA = "QualityVisaUSA";
    private static final String THUMBNAIL = "Thumbnail";

    private final Bitmap image;
    /**
     * Null for every request built through a public constructor; only the static factories set it.
     */
    private final String scenario;
    /**
     * Null for every factory-built request and for the single-argument constructor.
     */
    private final DetectFacesConfiguration configuration;
    private final String tag;

    public DetectFacesRequest(Bitmap image) {
        this(image, (DetectFacesConfiguration)null);
    }

    public DetectFacesRequest(Bitmap image, DetectFacesConfiguration configuration) {
        this(image, configuration, null);
    }

    public DetectFacesRequest(Bitmap image, DetectFacesConfiguration configuration, String tag) {
        this(image, null, configuration, tag);
    }

    /**
     * Every construction path ends here, so this null check on image covers all of them; scenario,
     * configuration and tag may each be null.
     */
    private DetectFacesRequest(Bitmap image, String scenario, DetectFacesConfiguration configuration, String tag) {
        if (image == null) {
            throw new IllegalArgumentException();
        }
        this.image = image;
        this.scenario = scenario;
        this.configuration = configuration;
        this.tag = tag;
    }

    /**
     * The factories are the only way to set a scenario, and a request with a scenario never
     * carries a configuration or tag.
     */
    public static DetectFacesRequest allAttributesRequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, ATTRIBUTES_ALL, null, null);
    }

    public static DetectFacesRequest cropAllFacesRequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, CROP_ALL_FACES, null, null);
    }

    public static DetectFacesRequest cropCentralFaceRequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, CROP_CENTRAL_FACE, null, null);
    }

    public static DetectFacesRequest qualityFullRequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, QUALITY_FULL, null, null);
    }

    public static DetectFacesRequest qualityICAORequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, QUALITY_ICAO, null, null);
    }

    public static DetectFacesRequest qualityVisaSchengenRequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, QUALITY_VISA_SCHENGEN, null, null);
    }

    public static DetectFacesRequest qualityVisaUSARequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, QUALITY_VISA_USA, null, null);
    }

    public static DetectFacesRequest thumbnailRequestForImage(Bitmap image) {
        return new DetectFacesRequest(image, THUMBNAIL, null, null);
    }

    /**
     * Encodes the image as a JPEG at full quality and returns it as Base64 without line breaks.
     */
    public String getBase64Image() {

        Bitmap bitmap = this.image;

        // A new stream is filled on each call with nothing cached, so the cost grows with image
        // size every time and the result reflects the bitmap's pixels at call time.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency in the bitmap is lost in the encoded
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    public DetectFacesConfiguration getConfiguration() {
        return configuration;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getScenario() {
        return scenario;
    }

    public String getTag() {
        return tag;
    }
}
