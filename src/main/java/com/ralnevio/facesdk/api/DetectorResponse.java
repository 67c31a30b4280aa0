package com.ralnevio.facesdk.api;

/**
 * Response of a detector request.
 */
public final class DetectorResponse {

    /**
     * Response status code.
     */
    public int statusCode;

    /**
     * Contains raw byte array
     */
    public byte[] data;

    /**
     * Contains response details in string format
     */
    public String responseText;

    @Override
    public String toString() {
        // A data length of -1 means data is null. An empty array shows 0.
        return "DetectorResponse{" +
                "code=" + statusCode +
                ", data length=" + (data != null ? data.length : -1) +
                ", response='" + responseText + '\'' +
                '}';
    }
}
