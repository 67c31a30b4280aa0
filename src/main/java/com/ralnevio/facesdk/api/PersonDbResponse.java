/*
 * Carries the result of a person-database call; success starts as true and can be changed after
 * construction.
 */
package com.ralnevio.facesdk.api;

/**
 * @hide
 */
public final class PersonDbResponse {

    public boolean success = true;
    public final String body;
    public final String errorMessage;

    public PersonDbResponse(String body, String errorMessage) {
        this.body = body;
        this.errorMessage = errorMessage;
    }
}
