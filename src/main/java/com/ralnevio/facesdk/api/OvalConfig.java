package com.ralnevio.facesdk.api;

/**
 * TODO
 */
public class OvalConfig {
}
