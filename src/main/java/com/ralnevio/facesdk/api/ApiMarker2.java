/*
 * Declares an empty final marker type with no state or behaviour.
 */
package com.ralnevio.facesdk.api;

public final class ApiMarker2 {}
