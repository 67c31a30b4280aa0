package com.ralnevio.facesdk.model.results;

import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.model.Image;

/**
 * Builder of {@link FaceCaptureResponse}.
 */
public final class FaceCaptureResponseBuilder {
    private FaceCaptureResponse response;

    /**
     * @param image image to set
     * @return this builder
     */
    public final FaceCaptureResponseBuilder setImage(Image image) {
        // Each setter starts a new response. setImage followed by setException keeps only the
        // exception, and build before any setter returns null.
        response = new FaceCaptureResponse();
        response.image = image;
        return this;
    }

    /**
     * @param exception error to set
     * @return this builder
     */
    public final FaceCaptureResponseBuilder setException(FaceCaptureException exception) {
        response = new FaceCaptureResponse();
        response.exception = exception;
        return this;
    }

    /**
     * Builds the response
     */
    public final FaceCaptureResponse build() {
        return response;
    }
}
