package com.ralnevio.facesdk.model.results.matchfaces;

/**
 * TODO
 */
public class MatchFacesComparedFaceBuilder {
}
