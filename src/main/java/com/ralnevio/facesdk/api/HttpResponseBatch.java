/*
 * Holds an array of ApiResponseHolder items in one public mutable field.
 */
package com.ralnevio.facesdk.api;

public final class HttpResponseBatch {
    public ApiResponseHolder[] items;
}
