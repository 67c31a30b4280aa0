/*
 * Adds no methods to CaptureListener and only gives it another type name.
 */
package com.ralnevio.facesdk.api;

public interface ErrorListener extends CaptureListener {}
