package com.ralnevio.facesdk.api;

/**
 * @hide
 */
public interface PersonDbService {}
