package com.ralnevio.facesdk.model.results.person;

/**
 * TODO
 */
public class PersonImage {
}
