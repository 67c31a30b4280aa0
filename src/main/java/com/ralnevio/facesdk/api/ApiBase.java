/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.ralnevio.facesdk.api;

public abstract class ApiBase {}
