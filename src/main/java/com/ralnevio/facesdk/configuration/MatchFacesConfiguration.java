package com.ralnevio.facesdk.configuration;

/**
 * TODO
 */
public class MatchFacesConfiguration {
}
