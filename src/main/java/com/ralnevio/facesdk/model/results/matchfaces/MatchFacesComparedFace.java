package com.ralnevio.facesdk.model.results.matchfaces;

import com.ralnevio.facesdk.model.MatchFacesImage;

/**
 * One side of a compared pair: the image, the face index on it and the face found there.
 */
public class MatchFacesComparedFace {
    int imageIndex;
    MatchFacesImage image;
    Integer faceIndex;
    MatchFacesDetectionFace face;

    public int getImageIndex() { return imageIndex; }
    public MatchFacesImage getImage() { return image; }
    public Integer getFaceIndex() { return faceIndex; }
    public MatchFacesDetectionFace getFace() { return face; }
}
