package com.ralnevio.facesdk;

/**
 * TODO
 */
public class ActivityCallbackHolder {
}
