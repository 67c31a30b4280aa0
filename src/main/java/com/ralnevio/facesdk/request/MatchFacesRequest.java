package com.ralnevio.facesdk.request;

/**
 * TODO
 */
public class MatchFacesRequest {
}
