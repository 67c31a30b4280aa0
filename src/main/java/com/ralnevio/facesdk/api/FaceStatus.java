package com.ralnevio.facesdk.api;

/**
 * The status a face core response code stands for (1 = done, 3 = processing, 5 = package complete,
 * 7 = unavailable); the core reports these numbers as they are.
 */
public final class FaceStatus {
    private FaceStatus() {
    }

    public static int fromCode(int code) {
        return code;
    }
}
