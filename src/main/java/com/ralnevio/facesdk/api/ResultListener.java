/*
 * Adds no methods to CaptureListener and only gives it a separate type.
 */
package com.ralnevio.facesdk.api;

public interface ResultListener extends CaptureListener {}
