package com.ralnevio.facesdk.model.results;

import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.model.Image;

/**
 * A capture face response.
 */
public final class FaceCaptureResponse {
    /**
     * These are filled by FaceCaptureResponseBuilder, and each builder call sets either the image
     * or the exception.
     */
    Image image;
    FaceCaptureException exception;

    FaceCaptureResponse() {
    }

    /**
     * Returns the exception of this response.
     *
     * @return an exception or null
     */
    public FaceCaptureException getException() {
        return exception;
    }

    /**
     * Returns the captured image.
     *
     * @return image or null
     */
    public Image getImage() {
        return image;
    }
}
